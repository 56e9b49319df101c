/*
 * Collects the media items attached to one receipt and its activity log, and prepares the upload
 * batch. The URL list is derived from the media items on each read. setMediaListToUpload must run
 * before getMediaListToUpload, because the snapshot field is null until then. The upload getter
 * returns items not yet uploaded and stamps each with a storage file name.
 */
package com.fenvalio.datamodel;

import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.MediaFileData;
import com.fenvalio.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReceiptModel implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    private ArrayList<String> receiptPathList = new ArrayList<String>();
    
    private ArrayList<MediaFileData> mediaFileDataList = new ArrayList<MediaFileData>();
    
    private ActivityLogModel activityLogModel;
    
    private String mediaUploadSubmittedID;
    
    private ArrayList<MediaFileData> mediaListToUpload;
    
    /**
     * Rebuilds the list from every current URL on each call.
     */
    public ArrayList<String> getReceiptPathList() {
        
        receiptPathList.clear();
        // A null or empty media list yields an empty path list.
        if(mediaFileDataList != null && mediaFileDataList.size() != 0){
            
            for(int i = 0; i < mediaFileDataList.size();i++){
                receiptPathList.add(mediaFileDataList.get(i).getUrl());
            }
        }
            
    	return receiptPathList;
    }
    
    public ArrayList<MediaFileData> getMediaFileDataList() {
		return mediaFileDataList;
	}

	public void setMediaFileDataList(ArrayList<MediaFileData> mediaFileDataList) {
		this.mediaFileDataList = mediaFileDataList;
	}


	
	public void setActivityLogModel(ActivityLogModel activityLogModel) {
			
		this.activityLogModel = activityLogModel;
	}

	public ActivityLogModel getActivityLogObject() {
		
		return this.activityLogModel;
	}


	/**
	 * Snapshots the item references. Later changes to the media list itself are not seen, but
	 * changes to the items are.
	 */
	public void setMediaListToUpload(){
		
		mediaListToUpload = new ArrayList<MediaFileData>();

		for(MediaFileData item : getMediaFileDataList()){
			mediaListToUpload.add(item);
		}	
	}
	
	public List<MediaFileData> getMediaListToUpload(){

		ArrayList<MediaFileData> mediaToUpload = new ArrayList<MediaFileData>();
		
		for(MediaFileData mediaFileData : mediaListToUpload ){

			if(!mediaFileData.isUploaded){
				// Sets the name on the shared item object, so it is also visible through
				// getMediaFileDataList. Time is read per item, so each call can produce new names.
				mediaFileData.setFileNameOnS3(PreferenceHelper.USERID_VAL+"_receipt_"+System.currentTimeMillis());
				mediaToUpload.add(mediaFileData);
			}
		}
		return mediaToUpload;
	}

	/**
	 * Passes the current time to Utilities.generateUniqueID, so calls at different moments can
	 * give different ids.
	 */
	public String getUniqueMediaID(){
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();

		return Utilities.generateUniqueID(date);
	}
	
	public void setMediaUploadSubmittedID(String mediaUploadSubmittedID) {
		this.mediaUploadSubmittedID = mediaUploadSubmittedID;
	}
	
	

	public String getMediaUploadSubmittedID() {
		return mediaUploadSubmittedID;
	}
}
