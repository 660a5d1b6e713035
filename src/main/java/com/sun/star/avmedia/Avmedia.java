/*
 * Exposes a media player as plain Java methods, each forwarding one call to an IMediaPlayer that
 * OpenOfficeService creates for the given URL. The player is fetched once in the constructor and
 * reused for the object's lifetime. Every forwarded call catches RemoteException, logs it through
 * OfficeInstaller and then returns a neutral default (0, false, or an empty or zeroed array)
 * instead of throwing. Callers therefore cannot tell a failed remote call from a real zero or
 * false. Void methods just return normally on failure.
 */
package com.sun.star.avmedia;

import android.os.RemoteException;

import androidx.annotation.Keep;

import app.dialog.OfficeInstaller;

import org.apache.openoffice.android.IMediaPlayer;
import org.apache.openoffice.android.OpenOfficeService;

@Keep
public class Avmedia {
    private final IMediaPlayer player;
    private double rate;
    private float volume;

    public Avmedia(String url) {
        player = OpenOfficeService.getInstance().createMediaPlayer(url);
    }

    public void addMovieView(int handle, int parentHandle, int width, int height) {
        try {
            player.addMovieView(handle, parentHandle, width, height);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    /**
     * A duration of 0 on failure cannot be told apart from a real zero duration.
     */
    public double getDuration() {
        try {
            return player.getDuration();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
        return 0;
    }

    public double getMediaTime() {
        try {
            return player.getMediaTime();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
        return 0;
    }

    /**
     * On failure this returns four zeros, in the same x, y, width, height order that setPosSize
     * takes.
     */
    public int[] getPosSize() {
        try {
            return player.getPosSize();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
        return new int[4];
    }

    public double getRate() {
        try {
            return player.getRate();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
        return 0;
    }

    public float getVolume() {
        try {
            return player.getVolume();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
        return 0;
    }

    /**
     * A failed grab yields an empty array rather than null, so callers can test the length without
     * a null check.
     */
    public byte[] grabFrame(double time) {
        try {
            return player.grabFrame(time);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
        return new byte[0];
    }

    public boolean isPlaybackLoop() {
        try {
            return player.isPlaybackLoop();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
        return false;
    }

    /**
     * Returns false on failure, so a broken connection reads as stopped rather than raising an
     * error.
     */
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
        return false;
    }

    public void move(int x, int y) {
        try {
            player.move(x, y);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    public void pause() {
        try {
            player.pause();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    public void removeMovieView() {
        try {
            player.removeMovieView();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    public void setMediaTime(double time) {
        try {
            player.setMediaTime(time);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    public void setMute(boolean mute) {
        try {
            player.setMute(mute);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    public void setPlaybackLoop(boolean isLooping) {
        try {
            player.setPlaybackLoop(isLooping);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    /**
     * Failures are logged and swallowed, so after a failed call the caller's geometry and the
     * remote view may differ.
     */
    public void setPosSize(int x, int y, int width, int height) {
        try {
            player.setPosSize(x, y, width, height);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    public void setRate(double rate) {
        try {
            player.setRate(rate);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    public void setVisible(boolean visible) {
        try {
            player.setVisible(visible);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    public void setVolume(float volume) {
        try {
            player.setVolume(volume);
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }

    /**
     * As with every void method here, a RemoteException is logged and start returns normally, so
     * callers can use isPlaying to confirm that playback began.
     */
    public void start() {
        try {
            player.start();
        } catch (RemoteException ex) {
            OfficeInstaller.logError(ex);
        }
    }
}
