/*
 * Marks a drawer row as a separator: isSection always returns true.
 */
package com.fenvalio.sidemenu;

public class SideMenuSectionItem implements SideMenuItem{
	
    String title;
    
    public SideMenuSectionItem(String title) {
		this.title = title;
	}
    
    @Override
    public boolean isSection() {
        return true;
    }
        
}
