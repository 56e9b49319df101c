/*
 * Records microphone audio to a 3GP file, or plays an audio clip passed in the "ActivityModel"
 * extra, then returns the file path and elapsed seconds to the caller. setupViews picks the mode:
 * a valid URL ending in mp3 or 3gp is streamed by play(), any other non-URL string is played from
 * disk by playLocal(), any other URL closes the screen, and no media opens it ready to record.
 * onClick acts as a small state machine driven by isStopVisible (a recording is running) and
 * playFlag (the next play press starts fresh). Recording and local playback start the
 * Chronometer's own count, while stream start and every resume drive its text from
 * updateTimerMethod. onCompletion, onError and playbackFailed reset these flags so that the next
 * play press starts over.
 */
package com.fenvalio.collateral;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.io.File;
import java.io.IOException;

/**
 * The activity is its own click listener and the listener for its single MediaPlayer's prepare,
 * buffering, error and completion callbacks.
 */
public class CustomMediaRecorderActivity extends Activity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    /**
     * Null whenever no recorder is held: created on a record press, then released and set to null
     * on stop and in onDestroy.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Holds either the incoming media URL or path, or the path of a new recording.
     * URLUtil.isValidUrl on it chooses between play() and playLocal(), and submit returns it.
     */
    private String output_file = null;
    private MediaPlayer mediaPlayer;
    /**
     * True while a recording is running, so the create button acts as stop.
     */
    private boolean isStopVisible = false;
    /**
     * True means the next play press starts playback from the beginning instead of toggling pause
     * and resume. It is set after a recording stops, on completion and on failure.
     */
    private boolean playFlag = false;
    /**
     * Lets only the first buffering callback of a stream start the timer.
     */
    private boolean bufferUpdateFlag = true;
    private int seekTo;
    private Chronometer stopWatch;
    private ProgressBar progress;
    private ImageButton btnCreate, btnPlay, btnSubmit;
    private ActivityModel activityModel;
    /**
     * startTime is the uptime at which the current running stretch began, timeSwap holds
     * milliseconds banked from earlier stretches, and finalTime is their sum as shown.
     */
    long timeInMillies = 0, timeSwap = 0, finalTime = 0, startTime;
    /**
     * Created during construction on the main thread, so the timer Runnable runs there and may
     * touch views.
     */
    private Handler myHandler = new Handler();
    /**
     * Set when a recording stops and sent in whole seconds on submit.
     */
    private long elapsedMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_recorder);
        // setupViews reads activityModel without a null check, so the caller must supply this
        // extra.
        activityModel = (ActivityModel) getIntent().getSerializableExtra("ActivityModel");
        setupViews();
    }

    private void setupViews() {
        btnCreate = (ImageButton) findViewById(R.id.create);
        btnPlay = (ImageButton) findViewById(R.id.play);
        btnSubmit = (ImageButton) findViewById(R.id.submit);
        progress = (ProgressBar) findViewById(R.id.progress);
        stopWatch = (Chronometer) findViewById(R.id.chrono);
        mediaPlayer = new MediaPlayer();
        btnCreate.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // Media with a non-blank URL selects playback mode; otherwise the screen is set up for
        // recording.
        if (activityModel.getMediaToPlay() != null
                && !Utilities.IsNullOrEmptyWhiteSpace(activityModel.getMediaToPlay().getUrl())) {
            if (URLUtil.isValidUrl(activityModel.getMediaToPlay().getUrl())) {
                Log.d("test", activityModel.getMediaToPlay().getUrl());
                output_file = activityModel.getMediaToPlay().getUrl();
                String path = activityModel.getMediaToPlay()
                        .getUrl();
                Log.d("test", "Audio Path: " + path);
                // The suffix test is case-sensitive: ".../clip.MP3" fails it and the activity
                // closes.
                if (path.endsWith("mp3") || path.endsWith("3gp")) {
                    btnCreate.setEnabled(false);
                    btnSubmit.setEnabled(false);
                    btnCreate.setImageResource(R.drawable.record_disable);
                    btnSubmit.setImageResource(R.drawable.done_disable_audio);
                    play();

                } else {
                    Toast.makeText(CustomMediaRecorderActivity.this,
                            getString(R.string.not_support_video_audio_text),
                            Toast.LENGTH_SHORT).show();
                    // No result is set here, so the caller receives RESULT_CANCELED.
                    finish();
                }

            } else {
                // Any string that is not a valid URL, such as a plain file path, is treated as a
                // file on the device.
                Log.d("test", " local: " + activityModel.getMediaToPlay().getUrl());
                output_file = activityModel.getMediaToPlay().getUrl();
                btnCreate.setEnabled(false);
                btnSubmit.setEnabled(false);
                btnCreate.setImageResource(R.drawable.record_disable);
                btnPlay.setImageResource(R.drawable.pause);
                btnSubmit.setImageResource(R.drawable.done_disable_audio);
                playLocal();

            }

        } else {
            // Record mode: only the create button works until a recording exists.
            isStopVisible = false;
            btnCreate.setEnabled(true);
            btnPlay.setEnabled(false);
            btnSubmit.setEnabled(false);

            btnCreate.setImageResource(R.drawable.recording);
            btnPlay.setImageResource(R.drawable.play_disable);
            btnSubmit.setImageResource(R.drawable.done_disable_audio);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create:
                // The first press starts recording; the next press on the same button stops it.
                if (!isStopVisible) {
                    isStopVisible = true;
                    btnCreate.setImageResource(R.drawable.stop);
                    btnPlay.setEnabled(false);
                    btnSubmit.setEnabled(false);
                    btnPlay.setImageResource(R.drawable.play_disable);
                    btnSubmit.setImageResource(R.drawable.done_disable_audio);
                    // The chronometer counts the recording from zero, and the stop branch reads
                    // this base again.
                    stopWatch.setBase(SystemClock.elapsedRealtime());
                    stopWatch.start();
                    // The name is the external storage root plus the current time in milliseconds,
                    // with a .3gp suffix matching the output format below.
                    output_file = Environment.getExternalStorageDirectory() + "/"
                            + System.currentTimeMillis() + ".3gp";
                    Log.i("test", output_file);
                    progress.setVisibility(View.VISIBLE);
                    // A recorder is created for each recording; only after a failed start is
                    // the same instance configured again.
                    if (mediaRecorder == null) {
                        mediaRecorder = new MediaRecorder();
                    }
                    // The setter order matters: source before format, format before encoder and
                    // output file, and all of them before prepare. MediaRecorder throws
                    // IllegalStateException for any other order.
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mediaRecorder.setOutputFile(output_file);
                    try {
                        mediaRecorder.prepare();
                        mediaRecorder.start();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        recordFailed();
                    } catch (IOException e) {
                        e.printStackTrace();
                        recordFailed();
                    }

                } else {
                    isStopVisible = false;
                    btnCreate.setEnabled(false);
                    btnPlay.setEnabled(true);
                    btnSubmit.setEnabled(true);
                    btnCreate.setImageResource(R.drawable.record_disable);
                    btnPlay.setImageResource(R.drawable.play);
                    btnSubmit.setImageResource(R.drawable.done);
                    progress.setVisibility(View.INVISIBLE);
                    Log.d("test", output_file);
                    // output_file is a URL only when a streamed clip was loaded, so only the
                    // player can be running here.
                    if (URLUtil.isValidUrl(output_file)) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            stopWatch.stop();
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                    } else {
                        if (mediaRecorder != null) {
                            stopWatch.stop();
                            try {
                                mediaRecorder.stop();
                            } catch (RuntimeException e) {
                                // Nothing usable was captured, so the screen goes back to ready to record.
                                e.printStackTrace();
                                btnCreate.setEnabled(true);
                                btnPlay.setEnabled(false);
                                btnSubmit.setEnabled(false);
                                btnCreate.setImageResource(R.drawable.recording);
                                btnPlay.setImageResource(R.drawable.play_disable);
                                btnSubmit.setImageResource(R.drawable.done_disable_audio);
                            }
                            mediaRecorder.reset();
                            mediaRecorder.release();
                            mediaRecorder = null;
                            // Makes the next play press load the new file through playLocal
                            // instead of trying to resume.
                            playFlag = true;
                        }
                        if (mediaPlayer.isPlaying()) {
                            stopWatch.stop();
                            mediaPlayer.stop();
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                    }
                    // This uses the base set when recording started: a 12,400 ms recording gives
                    // 12400, which is submitted as "12".
                    elapsedMillis = SystemClock.elapsedRealtime() - stopWatch.getBase();
                    Log.d("test", "" + elapsedMillis / 1000);
                }
                break;
            case R.id.play:
                stopWatch.setBase(SystemClock.elapsedRealtime());
                // Starts playback from the beginning, routing on the same URL test used in
                // setupViews.
                if (playFlag) {
                    Log.d("test", "Play");
                    playFlag = false;
                    btnCreate.setEnabled(false);
                    btnSubmit.setEnabled(false);
                    btnCreate.setImageResource(R.drawable.record_disable);
                    btnSubmit.setImageResource(R.drawable.done_disable_audio);
                    if (URLUtil.isValidUrl(output_file)) {
                        play();
                    } else {
                        playLocal();
                    }
                } else if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        Log.d("test", "Pause");
                        stopWatch.setText(getString(R.string.play_resume));
                        mediaPlayer.pause();
                        stopWatch.stop();
                        btnPlay.setImageResource(R.drawable.play);
                        btnSubmit.setEnabled(true);
                        btnSubmit.setImageResource(R.drawable.done);
                        
                        // Bank the time played so far so that resuming continues the count
                        // instead of restarting it. The player's position also covers local
                        // playback, where the timer has not run.
                        timeSwap = mediaPlayer.getCurrentPosition();
						myHandler.removeCallbacks(updateTimerMethod);
                    }
                } else {
                    if (mediaPlayer != null) {
                        Log.d("test", "Resume");
                        mediaPlayer.start();
                        btnPlay.setImageResource(R.drawable.pause);
                        btnSubmit.setEnabled(false);
                        btnSubmit.setImageResource(R.drawable.done_disable_audio);
                        
						startTime = SystemClock.uptimeMillis();
						myHandler.postDelayed(updateTimerMethod, 0);
                    }
                }
                break;
            case R.id.submit:
                progress.setVisibility(View.INVISIBLE);
                Log.d("TPCollateralActivity", "Audio Path:: " + output_file);
                Intent intent = new Intent();
                intent.putExtra("data", output_file);
                // Integer division truncates, so 12,400 ms becomes "12".
                intent.putExtra("ealpsedTime", elapsedMillis / 1000 + "");

                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Plays output_file from disk with a synchronous prepare, so failures arrive as exceptions
     * here rather than through onError.
     */
    private void playLocal() {
        progress.setVisibility(View.VISIBLE);
        try {
            // Returns the player to the idle state so setDataSource is legal even after earlier
            // playback.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(output_file);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The chronometer restarts from zero only once start has succeeded. On any exception
            // the error is printed and shown, and the chronometer is not restarted.
            stopWatch.setBase(SystemClock.elapsedRealtime());
            stopWatch.start();
            btnPlay.setImageResource(R.drawable.pause);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            playbackFailed(getString(R.string.media_error));
        } catch (SecurityException e) {
            e.printStackTrace();
            playbackFailed(getString(R.string.media_error));
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playbackFailed(getString(R.string.media_error));
        } catch (IOException e) {
            e.printStackTrace();
            playbackFailed(getString(R.string.media_error));
        }
    }

    /**
     * Streams output_file asynchronously: onPrepared starts playback, the first onBufferingUpdate
     * starts the timer, and onError handles failures after this point.
     */
    private void play() {
        progress.setVisibility(View.VISIBLE);
        // This text stays on the chronometer until the first buffering callback starts it.
        stopWatch.setText(getString(R.string.waiting_stream));
        Uri myUri = Uri.parse(output_file);
        try {
            try {
                mediaPlayer.setDataSource(this, myUri);
            } catch (IllegalStateException e) {
                // Player already holds a data source; reset and retry
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, myUri);

            }
            // The stream type has to be set before preparing to take effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Returns at once; preparation errors after this are delivered to onError.
            mediaPlayer.prepareAsync();
            Log.d("test", "LoadClip Done");
        } catch (Exception e) {
            e.printStackTrace();
            playbackFailed(getString(R.string.media_error));
        }
    }

    /**
     * Builds a path under the external storage root named by the current time in milliseconds with
     * an .mp3 suffix, creating the directory first if it is missing.
     */
    private String getFilename() {
        String filepath = "" + Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp3");
    }

    /**
     * Clears all timer state and sets playFlag so the next play press replays from the start.
     */
    public void onCompletion(MediaPlayer mp) {
        Log.d("test", "onCompletion");
        myHandler.removeCallbacks(updateTimerMethod);
        timeInMillies = 0;
        timeSwap = 0; 
        finalTime = 0;
        startTime =0;
        playFlag = true;
        bufferUpdateFlag = true;
        progress.setVisibility(View.INVISIBLE);
        stopWatch.setBase(SystemClock.elapsedRealtime());
        stopWatch.stop();
        btnCreate.setEnabled(false);
        btnPlay.setEnabled(true);
        btnSubmit.setEnabled(true);
        btnCreate.setImageResource(R.drawable.record_disable);
        btnPlay.setImageResource(R.drawable.play);
        btnSubmit.setImageResource(R.drawable.done);
        // stop then reset leaves the player idle, ready for play() or playLocal() to set a source
        // again.
        mediaPlayer.stop();
        mediaPlayer.reset();
        if (output_file.contains("http://")) {
        }
    }

    /**
     * Builds the message as the generic error text, then a description of what, then " (what)
     * extra". For unlisted codes the description also carries the raw code.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.media_error));
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                sb.append(getString(R.string.not_valid_playback));
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                sb.append(getString(R.string.server_die));
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                sb.append(getString(R.string.Unknown));
                break;

            default:
                sb.append(getString(R.string.non_standard));
                sb.append(what);
                sb.append(")");
                break;
        }
        sb.append(" (" + what + ") ");
        sb.append(extra);
        Log.e("test", sb.toString());
        // Resets the player to idle so a retry can set a data source again.
        mp.reset();
        playbackFailed(sb.toString());
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferUpdateFlag) {
            stopWatch.start();
            startTime = SystemClock.uptimeMillis();
            myHandler.postDelayed(updateTimerMethod, 0);
            btnPlay.setImageResource(R.drawable.pause);
            bufferUpdateFlag = false;
        }
        Log.d("test", "PlayerService onBufferingUpdate : " + percent + "%");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("test", "Stream is prepared");
        // The player is only started here, after asynchronous preparation finishes.
        mp.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting timer so it no longer runs against a destroyed activity.
        myHandler.removeCallbacks(updateTimerMethod);
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        mediaPlayer.release();
    }

    /**
     * Leaves the recorder instance in place and reset, so another record press configures it
     * again. Play and submit stay disabled as set when recording began.
     */
    private void recordFailed() {
        mediaRecorder.reset();
        stopWatch.stop();
        progress.setVisibility(View.INVISIBLE);
        isStopVisible = false;
        btnCreate.setImageResource(R.drawable.recording);
        Toast.makeText(this, getString(R.string.media_error), Toast.LENGTH_SHORT).show();
    }

    private void playbackFailed(String message) {
        myHandler.removeCallbacks(updateTimerMethod);
        // Clears banked time so the next start counts from zero. playFlag and bufferUpdateFlag are
        // restored for a fresh start.
        timeSwap = 0;
        playFlag = true;
        bufferUpdateFlag = true;
        progress.setVisibility(View.INVISIBLE);
        stopWatch.stop();
        btnPlay.setEnabled(true);
        btnPlay.setImageResource(R.drawable.play);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * Shows finalTime as minutes and zero-padded seconds. For example, 125,300 ms gives 125 s,
	 * which is displayed as "2:05".
	 */
	private Runnable updateTimerMethod = new Runnable() {

		public void run() {
			timeInMillies = SystemClock.uptimeMillis() - startTime;
			finalTime = timeSwap + timeInMillies;

			int seconds = (int) (finalTime / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;
			int milliseconds = (int) (finalTime % 1000);
			stopWatch.setText(minutes + ":"
					+ String.format("%02d", seconds));
			// Reposting with no delay runs this on every pass of the main loop until
			// removeCallbacks stops it.
			myHandler.postDelayed(this, 0);
		}

	};
}
