/*
 * Serializable bean for one media item: local and server ids, urls, type flags, capture date and
 * time, note, position and upload state. It holds no logic. Each private field has a plain getter
 * and setter, and isUploaded is a public field.
 */
package com.fenvalio.utils;

import java.io.Serializable;

public class MediaFileData implements Serializable{
	/**
	 * A fixed version id keeps earlier serialized instances readable while field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long _id;
	
	private String fileNameOnS3; 
	
	private boolean isImage;
	
	private boolean isEmail;
	   

	   private String touchpoint_id;  

    // defaults       
	   private boolean  isProcessing = false;  
	
	private String date;
	
	private String time;
	
	private String recordedTimeInSec;
	
	private String note; 
	
	/**
	 * position is kept as a string and starts at "0", not a number.
	 */
	private String position = "0";  


	/**
	 * These string fields start empty rather than null, so readers get "" until they are set;
	 * date, time, note and recordedTimeInSec start null.
	 */
	private  String  mediaId = new String();  
	private  String  file_type = new String();  
	private  String  url = new String();  
	private  String  thumb_url = new String();
	
	/** for video only **/
	private String tempVideoUrl = new String();
	
	/**
	 * Public with no accessor, so callers set it directly.
	 */
	public boolean isUploaded = false;
	
	
	 public String getNote() {
 		return note;
 	}
 	public void setNote(String note) {
 		this.note = note;
 	}
 	
 	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getRecordedTimeInSec() {
		return recordedTimeInSec;
	}
	public void setRecordedTimeInSec(String recordedTimeInSec) {
		this.recordedTimeInSec = recordedTimeInSec;
	}
	
	/**
	 * Returns the numeric _id, which is separate from the string mediaId.
	 */
	public long getId() {
      return _id;
    }
   
    
    public void setId(long id) {
      this._id=id;
    }
    
	public String getMediaId() {
      return mediaId;
    }
   
    
    public void setMediaId(String id) {
      this.mediaId=id;
    }   
    
    /**
     * getType and setType map to file_type.
     */
    public String getType() {
      return file_type;
    }
   
    public void setType(String file_type) {
      this.file_type=file_type;
    }     

    
    public String getUrl() {
      return url;
    }
   
    
    public void setUrl(String url) {
      this.url=url;
    }    
    
    public String getThumbURL() {
      return thumb_url;
    }
   
    
    public void setThumbURL(String thumb_url) {
      this.thumb_url=thumb_url;
    }         

    /**
     * Stores the given id in touchpoint_id as is.
     */
    public  void    setTouchpointID( String  tpid  )  {  
        this.touchpoint_id = tpid;  
    }  

    public  String   getTouchpointID()  {  
        return  this.touchpoint_id;  
    }      


    /**
     * Starts false until setProcessing changes it.
     */
    public boolean  isProcessing()  {  
        return  isProcessing;  
    }  

    
    public void setProcessing( boolean isProcessing) {  
        this.isProcessing = isProcessing;  
    }   
    
    public String getTempVideoUrl() {
		return tempVideoUrl;
	}
	public void setTempVideoUrl(String tempVideoUrl) {
		this.tempVideoUrl = tempVideoUrl;
	}        

    public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	
	
	/**
	 * The boolean accessors use is-names, and their setters are setIsEmail and setIsImage.
	 */
	public boolean isEmail() {
		return isEmail;
	}
	public void setIsEmail(boolean isEmail) {
		this.isEmail = isEmail;
	}
	
	public boolean isImage() {
		return isImage;
	}
	public void setIsImage(boolean isImage) {
		this.isImage = isImage;
	}
	public String getFileNameOnS3() {
		return fileNameOnS3;
	}
	public void setFileNameOnS3(String fileNameOnS3) {
		this.fileNameOnS3 = fileNameOnS3;
	}
	
	


}
