/*
 * Keeps sounds grouped by SoundType, each sound being a resource id with a volume adjustment, and
 * picks one at random for a type. addSound finds or creates the list for a type and appends to it.
 * getRandomSoundForSoundType only looks a list up, and returns null when that type has never had a
 * sound added. All lists draw from one shared Random, which the constructor seeds from the clock.
 */
package com.melroto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal"})
public class SoundManager {
    // Callback for code that plays a sound of a given type.
    public interface SoundPlayer {
        public void playSound(SoundType soundType);
    }
    
    public enum SoundType {
    }

    // Holds at most one list per type, because a list is created only when the lookup finds none
    // for that type.
    private final List<SoundList> mSoundLists = new ArrayList<>();
    public Sound getRandomSoundForSoundType(SoundType soundType) {
        SoundList list = getSoundListForSoundType(soundType, false);
        return (list == null)
                ? null
                : list.getRandomSound()    ;
    }

    // Creates the list for a type on first use, so adding a sound for a new type never finds a
    // missing list.
    public void addSound(SoundType forSoundType, int resId, float volumeAdjustment) {
        SoundList soundList = getSoundListForSoundType(forSoundType, true);
        soundList.addSound(resId, volumeAdjustment);
    }

    
    public class SoundList {
        @SuppressWarnings("FieldCanBeLocal")
        private final SoundType mSoundType;
        private final List<Sound> mSounds;
        
        public SoundList(SoundType soundType) {
            mSoundType = soundType;
            mSounds = new ArrayList<>();
        }
        
        public void addSound(int resid, float volumeAdjustment) {
            Sound newSound = new Sound(resid, volumeAdjustment);
            mSounds.add(newSound);
        }

        /**
         * nextInt needs a positive bound, so the list must hold at least one sound. A list created
         * through addSound always gets its first sound straight away.
         */
        public Sound getRandomSound() {
            int randIndex = mRandom.nextInt(mSounds.size());
            return mSounds.get(randIndex);
        }
        
    }
    // Declared after SoundList but used by it. Field initializers run before the constructor body,
    // which then reseeds this Random.
    private final Random mRandom = new Random();

    public class Sound {
        private final int mResId;
        private final float mVolume;

        private Sound(int resid, float volume) {
            mResId = resid;
            mVolume = volume;
        }
        
        public int getResId() {
            return mResId;
        }
        
        public float getVolume() {
            return mVolume;
        }
        
    }

    /**
     * Constructor
     */
    public SoundManager() {
        mRandom.setSeed(System.currentTimeMillis());
    }

    // Searches the lists one by one, comparing types by identity. When no list matches,
    // createIfNull false returns null. With true, a new empty list is appended and returned, and
    // the caller must fill it.
    SoundList getSoundListForSoundType(SoundType soundType, boolean createIfNull) {
        SoundList retList = null;
        for (SoundList list : mSoundLists) {
            if (list.mSoundType == soundType) {
                retList = list;
                break;
            }
        }
        if (retList == null) {
            if (createIfNull) {
                retList = new SoundList(soundType);
                mSoundLists.add(retList);
            }
         }
        return retList;
    }
    
}
