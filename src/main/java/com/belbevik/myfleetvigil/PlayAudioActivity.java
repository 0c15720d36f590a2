/*
 * Plays the audio source named by the "AudioFile" intent extra and closes the activity when
 * playback completes. onCreate creates the MediaPlayer and plays it through playAudio, then
 * registers this activity as the completion listener so that onCompletion calls finish. onDestroy
 * releases the player. playMp3 instead writes raw bytes to a temporary cache file and plays that
 * file.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlayAudioActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    MediaPlayer mediaPlayer;
    /**
     * Holds the "AudioFile" extra, a path or URL passed to setDataSource; it stays null when the
     * intent has no extras.
     */
    String decodedString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            decodedString = bundle.getString("AudioFile");
        }
        mediaPlayer = new MediaPlayer();
        playAudio(decodedString);
        // The listener is set once playAudio returns; finishing on completion leads to onDestroy,
        // which releases the player.
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mediaPlayer.stop();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Nulling the field after release makes any later call to onDestroy skip the release.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    private void playAudio(String url) {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
            // prepare() is synchronous, so onCreate waits here until the source is ready,
            // including the buffering of a remote URL.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to play audio", Toast.LENGTH_SHORT).show();
            return;
        }
        // This toast appears only when setDataSource and prepare succeeded.
        Toast.makeText(this, "Audio started playing..", Toast.LENGTH_SHORT).show();
    }

    private void playMp3(byte[] mp3SoundByteArray) {
        try {
            String prefix = "playback";
            String suffix = "mp3";
            // create temp file that will hold byte array
            File tempMp3 = File.createTempFile(prefix, suffix, getCacheDir());

            tempMp3.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();

            // reset() returns the player to its idle state, which setDataSource requires even
            // after earlier playback.
            mediaPlayer.reset();

            // play from the file descriptor of the temp file
            FileInputStream fis = new FileInputStream(tempMp3);
            mediaPlayer.setDataSource(fis.getFD());

            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException ex) {
            String s = ex.toString();
            ex.printStackTrace();
        }
    }
}
