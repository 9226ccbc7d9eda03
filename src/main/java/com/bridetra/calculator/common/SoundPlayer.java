/*
 * Plays calculator key sounds from one shared SoundPool. loadSounds must run before playback so
 * the pool holds the 28 clips. playKeySound plays one clip for a key, and playSequence plays a
 * series of keys on a background thread with pauses between them. The static isPlaying flag links
 * the two: any key press sets it and halts a running sequence before its next item, and only "="
 * clears it.
 */
package com.bridetra.calculator.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bridetra.calculator.R;

public class SoundPlayer {

    /**
     * Created lazily on the first getInstance call and reused from this static field afterwards.
     */
    private static SoundPlayer instance;
    /**
     * Allows up to 28 simultaneous streams on the music stream type.
     */
    private SoundPool soundPool = new SoundPool(28, AudioManager.STREAM_MUSIC, 0);
    /**
     * Volatile because the sequence thread reads it while the caller's thread writes it. Every
     * non-empty key press sets it and only "=" clears it, so a sequence started after "=" plays
     * until the next key.
     */
    public static volatile boolean isPlaying = false;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * Loads on a new thread and returns at once. The play calls address clips by the numbers 1 to
     * 28 in exactly this load order: one is 1 through zero at 10, then ac 11, del 12 and so on up
     * to percent 28. Inserting, removing or reordering a load shifts every later sound.
     */
    public void loadSounds(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                soundPool.load(context, R.raw.one, 1);
                soundPool.load(context, R.raw.two, 1);
                soundPool.load(context, R.raw.three, 1);
                soundPool.load(context, R.raw.four, 1);
                soundPool.load(context, R.raw.five, 1);
                soundPool.load(context, R.raw.six, 1);
                soundPool.load(context, R.raw.seven, 1);
                soundPool.load(context, R.raw.eight, 1);
                soundPool.load(context, R.raw.nine, 1);
                soundPool.load(context, R.raw.zero, 1);
                soundPool.load(context, R.raw.ac, 1);
                soundPool.load(context, R.raw.del, 1);

                // The bracket clip is loaded twice so that "(" gets 13 and ")" gets 14.
                soundPool.load(context, R.raw.bracket, 1);
                soundPool.load(context, R.raw.bracket, 1);

                soundPool.load(context, R.raw.plus, 1);
                soundPool.load(context, R.raw.minus, 1);
                soundPool.load(context, R.raw.multiply, 1);
                soundPool.load(context, R.raw.divide, 1);
                soundPool.load(context, R.raw.equal, 1);
                soundPool.load(context, R.raw.point, 1);
                soundPool.load(context, R.raw.fuhao, 1);
                soundPool.load(context, R.raw.ten, 1);
                soundPool.load(context, R.raw.hundred, 1);
                soundPool.load(context, R.raw.thousand, 1);
                soundPool.load(context, R.raw.tenthousand, 1);
                soundPool.load(context, R.raw.hundredmillion, 1);
                soundPool.load(context, R.raw.tap, 1);
                soundPool.load(context, R.raw.percent, 1);
            }
        }).start();
    }

    /**
     * Keys are single strings. C plays the ac clip and D the del clip; minus is 减, while 负 plays
     * the sign clip, and 通 plays the tap clip. Unknown keys play nothing but still set isPlaying.
     */
    public void playKeySound(String key) {
        if (TextUtils.isEmpty(key)) return;
        // Set before dispatch so that a running playSequence stops at its next item.
        isPlaying = true;
        if (key.equals("1")) {
            soundPool.play(1, 1, 1, 0, 0, 1);
        } else if (key.equals("2")) {
            soundPool.play(2, 1, 1, 0, 0, 1);
        } else if (key.equals("3")) {
            soundPool.play(3, 1, 1, 0, 0, 1);
        } else if (key.equals("4")) {
            soundPool.play(4, 1, 1, 0, 0, 1);
        } else if (key.equals("5")) {
            soundPool.play(5, 1, 1, 0, 0, 1);
        } else if (key.equals("6")) {
            soundPool.play(6, 1, 1, 0, 0, 1);
        } else if (key.equals("7")) {
            soundPool.play(7, 1, 1, 0, 0, 1);
        } else if (key.equals("8")) {
            soundPool.play(8, 1, 1, 0, 0, 1);
        } else if (key.equals("9")) {
            soundPool.play(9, 1, 1, 0, 0, 1);
        } else if (key.equals("0")) {
            soundPool.play(10, 1, 1, 0, 0, 1);
        } else if (key.equals("C")) {
            soundPool.play(11, 1, 1, 0, 0, 1);
        } else if (key.equals("D")) {
            soundPool.play(12, 1, 1, 0, 0, 1);
        } else if (key.equals("(")) {
            soundPool.play(13, 1, 1, 0, 0, 1);
        } else if (key.equals(")")) {
            soundPool.play(14, 1, 1, 0, 0, 1);
        } else if (key.equals("+")) {
            soundPool.play(15, 1, 1, 0, 0, 1);
        } else if (key.equals("减")) {
            soundPool.play(16, 1, 1, 0, 0, 1);
        } else if (key.equals("×")) {
            soundPool.play(17, 1, 1, 0, 0, 1);
        } else if (key.equals("÷")) {
            soundPool.play(18, 1, 1, 0, 0, 1);
        } else if (key.equals("=")) {
            // Cleared here so that a sequence started after "=" is not cancelled at once.
            isPlaying = false;
            soundPool.play(19, 1, 1, 0, 0, 1);
        } else if (key.equals(".")) {
            soundPool.play(20, 1, 1, 0, 0, 1);
        } else if (key.equals("负")) {
            soundPool.play(21, 1, 1, 0, 0, 1);
        } else if (key.equals("拾")) {
            soundPool.play(22, 1, 1, 0, 0, 1);
        } else if (key.equals("佰")) {
            soundPool.play(23, 1, 1, 0, 0, 1);
        } else if (key.equals("仟")) {
            soundPool.play(24, 1, 1, 0, 0, 1);
        } else if (key.equals("万")) {
            soundPool.play(25, 1, 1, 0, 0, 1);
        } else if (key.equals("亿")) {
            soundPool.play(26, 1, 1, 0, 0, 1);
        } else if(key.equals("通")){
            soundPool.play(27, 1, 1, 0, 0, 1);
        } else if(key.equals("%")){
            soundPool.play(28, 1, 1, 0, 0, 1);
        }

    }

    /**
     * Uses the same key-to-clip mapping as playKeySound, on a new thread for each call. Each
     * played item waits 260 ms before and 170 ms after, so three digits take about 1.3 s; unknown
     * items still cost the 260 ms wait.
     */
    public void playSequence(final String[] keys) {
        if (keys == null) return;
        if (keys.length == 0) return;
        new Thread(new Runnable() {
            private int interval = 170;

            @Override
            public void run() {
                for (int i = 0; i < keys.length; i++) {
                    // Checked before the wait, so a key pressed during the 260 ms wait does not
                    // stop that item, only the next one. The flag is never reset here.
                    if(isPlaying) return;
                    SystemClock.sleep(260);
                    String item = keys[i];
                    if (item.equals("1")) {
                        soundPool.play(1, 1, 1, 0, 0, 1);
                    } else if (item.equals("2")) {
                        soundPool.play(2, 1, 1, 0, 0, 1);
                    } else if (item.equals("3")) {
                        soundPool.play(3, 1, 1, 0, 0, 1);
                    } else if (item.equals("4")) {
                        soundPool.play(4, 1, 1, 0, 0, 1);
                    } else if (item.equals("5")) {
                        soundPool.play(5, 1, 1, 0, 0, 1);
                    } else if (item.equals("6")) {
                        soundPool.play(6, 1, 1, 0, 0, 1);
                    } else if (item.equals("7")) {
                        soundPool.play(7, 1, 1, 0, 0, 1);
                    } else if (item.equals("8")) {
                        soundPool.play(8, 1, 1, 0, 0, 1);
                    } else if (item.equals("9")) {
                        soundPool.play(9, 1, 1, 0, 0, 1);
                    } else if (item.equals("0")) {
                        soundPool.play(10, 1, 1, 0, 0, 1);
                    } else if (item.equals("C")) {
                        soundPool.play(11, 1, 1, 0, 0, 1);
                    } else if (item.equals("D")) {
                        soundPool.play(12, 1, 1, 0, 0, 1);
                    } else if (item.equals("(")) {
                        soundPool.play(13, 1, 1, 0, 0, 1);
                    } else if (item.equals(")")) {
                        soundPool.play(14, 1, 1, 0, 0, 1);
                    } else if (item.equals("+")) {
                        soundPool.play(15, 1, 1, 0, 0, 1);
                    } else if (item.equals("减")) {
                        soundPool.play(16, 1, 1, 0, 0, 1);
                    } else if (item.equals("×")) {
                        soundPool.play(17, 1, 1, 0, 0, 1);
                    } else if (item.equals("÷")) {
                        soundPool.play(18, 1, 1, 0, 0, 1);
                    } else if (item.equals("=")) {
                        soundPool.play(19, 1, 1, 0, 0, 1);
                    } else if (item.equals(".")) {
                        soundPool.play(20, 1, 1, 0, 0, 1);
                    } else if (item.equals("负")) {
                        soundPool.play(21, 1, 1, 0, 0, 1);
                    } else if (item.equals("拾")) {
                        soundPool.play(22, 1, 1, 0, 0, 1);
                    } else if (item.equals("佰")) {
                        soundPool.play(23, 1, 1, 0, 0, 1);
                        // 佰 skips the shared interval and waits 150 ms instead, 20 ms less.
                        SystemClock.sleep(150);
                        continue;
                    } else if (item.equals("仟")) {
                        soundPool.play(24, 1, 1, 0, 0, 1);
                    } else if (item.equals("万")) {
                        soundPool.play(25, 1, 1, 0, 0, 1);
                    } else if (item.equals("亿")) {
                        soundPool.play(26, 1, 1, 0, 0, 1);
                    } else if(item.equals("通")){
                        soundPool.play(27, 1, 1, 0, 0, 1);
                    } else if(item.equals("%")){
                        soundPool.play(28, 1, 1, 0, 0, 1);
                    } else {
                        // Unmatched items skip the interval below.
                        continue;
                    }
                    SystemClock.sleep(interval);

                }
            }
        }).start();

    }

}
