/*
 * Plays a video in a VideoView, with play, pause and stop buttons. The source is the intent's
 * "data" extra or, without it, a default URL. playVideo resumes when the path is already current.
 * Otherwise a valid URL goes through VideoStreamAsync, which copies network URLs into a temporary
 * file and plays the local copy, and any other path plays directly. videoPath keeps the resolved
 * local source so Play can reuse it, and the back key returns it to the caller as "tempPath".
 */
package com.fenvalio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.VideoView;

import com.shopalongapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoViewStreaming extends Activity {
	
	private static final String TAG = "VideoViewStreaming";
	/**
	 * Default source, used only when no "data" extra was passed.
	 */
	String path = "http://media.example/uploads/pictures/ddf0c85a08ea7def051e8e1e009b34d47513b0a0.mp4";
	private VideoView mVideoView;
	private ProgressDialog progressDialog;
	private ImageButton mPause;
	private ImageButton mPlay;
	private ImageButton mStop;
	/**
	 * current is the path last handed to playback; stop and a failed download reset it to null so
	 * the next playVideo loads again. output_file holds the "data" extra.
	 */
	private String current,output_file = null;
	/**
	 * Stays empty until a local source is known; the Play button uses it to skip a second
	 * download.
	 */
	private String videoPath = "";
	
	
	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_stream_activity);
		if(getIntent().getExtras() != null)
		{
			output_file = getIntent().getExtras().getString("data");
		}
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mPlay = (ImageButton) findViewById(R.id.play);
		mPause = (ImageButton) findViewById(R.id.pause);
		mStop = (ImageButton) findViewById(R.id.stop);
		mPlay.setOnClickListener(new View.OnClickListener() {
			 @Override
             public void onClick(View view) {
				 
				 // Without a resolved source, Play goes through playVideo and may download; with
				 // one, it reloads that local path directly, which also restarts after Stop.
				 if(videoPath.equals(""))
				 {
					 playVideo();
				 }
				 else
				 {
					 mVideoView.setVideoPath(videoPath);
					 mVideoView.start();
					 mVideoView.requestFocus();
				 }
             }
         });

		mPause.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                     if (mVideoView != null){
                    	 mVideoView.pause();
                     }
             }
         });

		mStop.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                     if (mVideoView != null){
                    	 // Clearing current makes a later playVideo treat the same path as new
                    	 // instead of merely resuming.
                    	 current = null;
                    	 mVideoView.stopPlayback();
                     }
             }
         });
		playVideo();
		
	}
	
	private void playVideo()
	{
		try {
			
			if(output_file != null)
			{
				// The extra replaces path for good, so the default URL is never used once an extra
				// was given.
				path = output_file;
			}
			Log.v(TAG, "path: " + path);
			if (path == null || path.length() == 0) {
				Toast.makeText(VideoViewStreaming.this, getString(R.string.file_empty), Toast.LENGTH_LONG).show();

			} else {
				//If the path has not changed, just start the media player
				if (path.equals(current) && mVideoView != null) {
					mVideoView.start();
					mVideoView.requestFocus();
				} 
				else
				{
					// current is set before the download starts; onPostExecute puts it back to
					// null if no file came back.
					current = path;
					// The check is on path, so the default URL is used when no extra was passed.
					if(URLUtil.isValidUrl(path))
					{
						// getDataSource returns valid non-network URLs unchanged, so only network
						// URLs are actually downloaded.
						new VideoStreamAsync().execute();
					}
					else
					{
						// A plain path is taken as local, remembered as videoPath and played
						// without a background task.
						videoPath = path;
						mVideoView.setVideoPath(path);
		                mVideoView.start();
		                mVideoView.requestFocus();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while setting up playback stops the video view instead of leaving it
			// half started.
			Log.e(TAG, "error: " + e.getMessage(), e);
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
		}
	}
	
	class VideoStreamAsync extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is shown on the UI thread before the download and dismissed in
			// onPostExecute.
			progressDialog = ProgressDialog.show(VideoViewStreaming.this, getString(R.string.loading_text),getString(R.string.video_loading));
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			
			try {
				// An IOException leaves videoPath unchanged, which is "" on a first attempt, and
				// onPostExecute treats that as failure.
				videoPath = getDataSource(path);
			} catch (IOException e) {
				e.printStackTrace();
			} 
			return videoPath;
		}
		
		@Override
		protected void onPostExecute(final String dataURL2)
		{
			super.onPostExecute(dataURL2);
			progressDialog.dismiss();
			// An empty result clears current so the next Play tries again; anything else is played
			// as a local file.
			if(dataURL2.equals(""))
			{
				current = null;
				Toast.makeText(VideoViewStreaming.this, getString(R.string.unable_set_videoid), Toast.LENGTH_SHORT).show();
			}
			else
			{
				mVideoView.setVideoPath(dataURL2);
                mVideoView.start();
                mVideoView.requestFocus();
			}
        
		}
	}
	
	/**
	 * Returns non-network paths unchanged; for a network URL it reads the whole response into a
	 * new temporary file named from the current milliseconds with suffix "dat", and returns that
	 * file's absolute path, so playback starts only after the full download.
	 */
	private String getDataSource(String path) throws IOException {
		  if (!URLUtil.isNetworkUrl(path)) {
			   return path;
		  } else {
			   URL url = new URL(path);
			   URLConnection cn = url.openConnection();
			   cn.connect();
			   InputStream stream = cn.getInputStream();
			   if (stream == null)
			    throw new RuntimeException("stream is null");
			   File temp = File.createTempFile(
			     Long.toString(System.currentTimeMillis()), "dat");
			   String tempPath = temp.getAbsolutePath();
			   FileOutputStream out = new FileOutputStream(temp);
			   try {
			   // Copies 128 bytes at a time and stops on the first read that returns zero or -1 at
			   // end of stream.
			   byte buf[] = new byte[128];
			   do {
			    int numread = stream.read(buf);
			    if (numread <= 0)
			     break;
			    out.write(buf, 0, numread);
			   } while (true);
			   } finally {
			   // The finally block closes both streams even if a read or write fails; a failure
			   // closing the input is only logged, while one closing the output is thrown to the
			   // caller.
			   try {
			    stream.close();
			   } catch (IOException ex) {
			    Log.e(TAG, "error: " + ex.getMessage(), ex);
			   }
			   out.close();
			   }
			   return tempPath;
		  }
	}
	
	@Override
	public void onBackPressed() {
	    Log.d("test","onBackPressed Called");
	    
	    Intent resultIntent = new Intent();
	    // videoPath is "" when nothing was resolved, so the caller gets either a usable local path
	    // or an empty string.
	    resultIntent.putExtra("tempPath", videoPath);
	    setResult(RESULT_OK, resultIntent);

	    finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
