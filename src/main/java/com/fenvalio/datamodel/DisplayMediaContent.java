/*
 * Holds one list of media items and gives filtered, per-type copies of it for photo, video, audio,
 * note and receipt views, plus ways to delete items from it. Each getter walks the stored list,
 * keeps the items whose type matches ignoring case, and builds a new MediaFileData for each one
 * with only some fields copied. Changes made to returned items therefore never reach the stored
 * list. The removal methods change the stored list in place, matching on media id.
 */
package com.fenvalio.datamodel;

import com.fenvalio.listrowhelper.ActivityDetailsAudioListHelper;
import com.fenvalio.listrowhelper.ActivityDetailsNoteListRowHelper;
import com.fenvalio.listrowhelper.MediaGridRowHelper;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.MediaFileData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DisplayMediaContent implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by reference through the getter and setter. Every filter method iterates it directly,
	 * so it and each item's type must be non-null.
	 */
	private List<MediaFileData> displayMedia;
	
	public DisplayMediaContent(){
		displayMedia = new ArrayList<MediaFileData>();
	}
		
	public List<MediaFileData> getDisplayMedia() {
		return displayMedia;
	}

	public void setDisplayMedia(List<MediaFileData> displayMedia) {
		this.displayMedia = displayMedia;
	}

    /**
     * Copies id, type, thumbnail, URL and the email and image flags. Other fields stay at
     * MediaFileData's defaults.
     */
    public List<MediaFileData> getDisplayPhotos() {
    	
    	List<MediaFileData> mediaFileDataList = new ArrayList<MediaFileData>();
    	for(MediaFileData item : displayMedia){
    		if(item.getType().equalsIgnoreCase(PreferenceHelper.PICTURE_TYPE)){
    			MediaFileData data = new MediaFileData();
    	    	
    	    	data.setMediaId(item.getMediaId());
    	    	data.setType(item.getType());
    	    	data.setThumbURL(item.getThumbURL());
    	    	data.setUrl(item.getUrl());
    	    	data.setIsEmail(item.isEmail());
    	    	data.setIsImage(item.isImage());
    	    	mediaFileDataList.add(data);
    		}
    	}
    	return mediaFileDataList; 
    }
    
    public List<MediaFileData> getDisplayVideos() {
    	
    	List<MediaFileData> mediaFileDataList = new ArrayList<MediaFileData>();
    	for(MediaFileData item : displayMedia){
    		if(item.getType().equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE)){
    			MediaFileData data = new MediaFileData();
    	    	
    	    	data.setMediaId(item.getMediaId());
    	    	data.setType(item.getType());
    	    	data.setThumbURL(item.getThumbURL());
    	    	data.setUrl(item.getUrl());
    	    	data.setIsEmail(item.isEmail());
    	    	data.setIsImage(item.isImage());
    	    	mediaFileDataList.add(data);
    		}
    	}
    	return mediaFileDataList; 
    }  
    
      /**
       * A single pass keeps stored order, so mixed photos and videos come back interleaved as
       * stored rather than grouped by type.
       */
      public List<MediaFileData> getDisplayPhotosVideos() {
    	
    	List<MediaFileData> mediaFileDataList = new ArrayList<MediaFileData>();
    	for(MediaFileData item : displayMedia){
    		if(item.getType().equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE) || item.getType().equalsIgnoreCase(PreferenceHelper.PICTURE_TYPE) ){
    			MediaFileData data = new MediaFileData();
    	    	
    	    	data.setMediaId(item.getMediaId());
    	    	data.setType(item.getType());
    	    	data.setThumbURL(item.getThumbURL());
    	    	data.setUrl(item.getUrl());
    	    	data.setIsEmail(item.isEmail());
    	    	data.setIsImage(item.isImage());
    	    	mediaFileDataList.add(data);
    		}
    	}
    	return mediaFileDataList; 
    } 
    
      /**
       * Audio copies carry date, time and recorded length but no thumbnail or email/image flags.
       */
      public List<MediaFileData> getDisplayAudio() {
          	
          	List<MediaFileData> mediaFileDataList = new ArrayList<MediaFileData>();
          	for(MediaFileData item : displayMedia){
          		if(item.getType().equalsIgnoreCase(PreferenceHelper.AUDIO_TYPE)){
          			MediaFileData data = new MediaFileData();
          	    	
          	    	data.setMediaId(item.getMediaId());
          	    	data.setType(item.getType());
          	    	data.setUrl(item.getUrl());
          	    	data.setDate(item.getDate());
          	    	data.setTime(item.getTime());
          	    	data.setRecordedTimeInSec(item.getRecordedTimeInSec());
          	    	mediaFileDataList.add(data);
          		}
          	}
          	return mediaFileDataList; 
          }  
    
      /**
       * Note copies carry the date and note text in place of thumbnail data.
       */
      public List<MediaFileData> getDisplayNotes() {
      	
      	List<MediaFileData> mediaFileDataList = new ArrayList<MediaFileData>();
      	for(MediaFileData item : displayMedia){
      		if(item.getType().equalsIgnoreCase(PreferenceHelper.NOTES_TYPE)){
      			MediaFileData data = new MediaFileData();
      	    	
      	    	data.setMediaId(item.getMediaId());
      	    	data.setType(item.getType());
      	    	data.setUrl(item.getUrl());
      	    	data.setDate(item.getDate());
      	    	data.setNote(item.getNote());
      	    	mediaFileDataList.add(data);
      		}
      	}
      	return mediaFileDataList; 
      } 
      
      
      
      public List<MediaFileData> getDisplayReceipts() {
    	  	
    	List<MediaFileData> mediaFileDataList = new ArrayList<MediaFileData>();
    	for(MediaFileData item : displayMedia){
    		if(item.getType().equalsIgnoreCase(PreferenceHelper.RECEIPT_TYPE)){
    			MediaFileData data = new MediaFileData();
    	    	
    	    	data.setMediaId(item.getMediaId());
    	    	data.setType(item.getType());
    	    	data.setThumbURL(item.getThumbURL());
    	    	data.setUrl(item.getUrl());
    	    	data.setIsEmail(item.isEmail());
    	    	data.setIsImage(item.isImage());
    	    	mediaFileDataList.add(data);
    		}
    	}
    	return mediaFileDataList; 
      }
      
      
      /**
       * Removes only the first item whose id equals the row item's id, ignoring case. The break is
       * required: continuing the for-each after a remove would throw
       * ConcurrentModificationException.
       */
      public  void removeMedia(MediaGridRowHelper.MediaGridRowContent content ){
  		
  			
  			for(MediaFileData item : displayMedia){
  				if(item.getMediaId().equalsIgnoreCase(content.getItem().getMediaId())){
  					displayMedia.remove(item);
  					break;
  				}
  			}
      }
  		
      /**
       * Same first-match, case-insensitive removal for audio rows.
       */
      public  void removeMedia(ActivityDetailsAudioListHelper.ActivityDetailsAudioListRowContent content ){
  		
  			
  			for(MediaFileData item : displayMedia){
  				if(item.getMediaId().equalsIgnoreCase(content.getItem().getMediaId())){
  					displayMedia.remove(item);
  					break;
  				}
  			}
      }
      
      /**
       * Same first-match, case-insensitive removal for note rows.
       */
      public  void removeMedia(ActivityDetailsNoteListRowHelper.ActivityDetailsNoteListRowContent content ){
    		
  	
  			for(MediaFileData item : displayMedia){
  				if(item.getMediaId().equalsIgnoreCase(content.getItem().getMediaId())){
  					displayMedia.remove(item);
  					break;
  				}
  			}
      }  
      
      /**
       * Removes every stored item whose id string equals the decimal text of any given integer.
       * The match is exact and case-sensitive: stored "42" matches 42, but "042" does not.
       */
      public void removeMediaByID(List<Integer> deleteMediaIds) 
      {
    	  for(int i = 0 ; i < displayMedia.size() ; i++ ){
    		
    	   for(int j = 0 ; j < deleteMediaIds.size() ; j++ ){
    		   // The break stops checking the other ids once index i has been removed.
    		   if(displayMedia.get(i).getMediaId().equals(""+deleteMediaIds.get(j)))
    		   {
    			   displayMedia.remove(i);
    			   // step back so the element shifted into index i is checked too
    			   i--;
    			   break;
    		   }
    	   }
    	  }
      }
}
