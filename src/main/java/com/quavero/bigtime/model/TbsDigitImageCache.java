package com.quavero.bigtime.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.quavero.bigtime.app.TbsApplicationBase;
import com.quavero.bigtime.asynctask.TbsSaveImagesAsyncTask;

import java.io.File;

/**
 * This class is the singleton cache to hold bitmap of digit images.
 */
public class TbsDigitImageCache {

  /**
   * Sub-directory name used only when external storage is not mounted; the app-private dir comes
   * from getDir() with this name.
   */
  private static final String DIR_GLYPHS = "Glyphs";
  private static final String FILENAME_PREFIX = "TbsBigTimeGlyph-";
  private static final String FILENAME_EXT = ".png";
  /**
   * Colon and space are mapped to these letters so glyph file names never contain ':' or ' '.
   */
  private static final String FILENAME_DIGIT_A = "A";
  private static final String FILENAME_DIGIT_B = "B";
  /**
   * Public so callers can pass the exact colon string that setupImageFileName() maps to "A".
   */
  public static final String FILENAME_DIGIT_COLON = ":";
  public static final String FILENAME_DIGIT_SPACE = " ";

  /**
   * The singleton instance.
   */
  private static final TbsDigitImageCache sInstance = new TbsDigitImageCache();

  /**
   * Gets the instance of this singleton.
   * @return the global singleton instance
   */
  public static TbsDigitImageCache getInstance() {
    // Eagerly created at class load, so every caller shares one LruCache.
    return sInstance;
  } // getInstance()

  /**
   * Maximum cache size in bytes.
   */
  private final static int CACHE_SIZE = 20 * 1024;
  
  /**
   * Cache of decoded digit bitmaps, keyed by absolute file path.
   */
  private final LruCache<String, Bitmap> mLruCache =
      new LruCache<String, Bitmap>(CACHE_SIZE) {

        // Sizes entries in bytes so CACHE_SIZE caps total bitmap memory, not the number of
        // entries; one bitmap larger than 20 KB is evicted as soon as it is put.
        @Override
        protected int sizeOf(String pKey, Bitmap pValue) {
          return pValue.getByteCount();
        }
        
      }; // mLruCache

  /**
   * Private class constructor.
   */
  private TbsDigitImageCache() {
    // Private empty constructor to make sure class is not constructed from
    // the outside.
  } // TbsDigitImageCache()

  /**
   * Returns null when no image directory can be found, the file is missing, or decoding fails.
   */
  public Bitmap getBitmap(Context pContext, String pDigit) {
    return (getImageFromCache(pContext, setupImageFile(pContext, pDigit)));
  } // getBitmap()

  public void evictAll() {
    // Locks the same object as getImageFromCache() so eviction cannot interleave with a
    // lookup-then-put.
    synchronized(mLruCache) {
      mLruCache.evictAll();
    }
  } // evictAll()

  // Based on the digit of a time font image, gets the digit image file.
  public File setupImageFile(Context pContext, String pDigit) {
    // Declarations.
    final String aImageDir = setupImageDir(pContext);
    File aFile = null;

    // With no directory the result stays null, and getImageFromCache() then returns null without
    // touching the cache.
    if (null != aImageDir) {
      aFile = new File(aImageDir,
          setupImageFileName(pDigit));
    } // if...
    return (aFile);
  } // setupImageFile

  /**
   * Gets an instance of an image from the file system and, if it was not 
   *   in cache already, puts it in cache.
   * @param pContext
   * @param pFile
   * @return The bitmap image, or null if it could not be loaded.
   */
  private Bitmap getImageFromCache(Context pContext, File pFile) {
    Bitmap aReturnBitmap = null;
    
    if (null != pFile) {
      // Synchronized, since multiple redraw threads might be accessing at
      //   the same time.
      synchronized(mLruCache) {
        // The absolute path is the key, so the same digit in the external and internal directories
        // is cached as two entries.
        aReturnBitmap = mLruCache.get(pFile.getAbsolutePath());
        if (null == aReturnBitmap) {
          if (pFile.exists()) {
            // Decoding happens inside the lock, so other redraw threads wait; this keeps a missing
            // key from being decoded twice at once.
            aReturnBitmap = BitmapFactory.decodeFile(pFile.getAbsolutePath());
            if (null != aReturnBitmap) {
              // Put to cache.
              mLruCache.put(pFile.getAbsolutePath(), aReturnBitmap);
            } else {
              // A failed decode is not cached, so the next call tries the file again.
              error("getImageFromCache()", "pFile="+pFile.getAbsolutePath()+", could not decode.", null);
            } // if...
          } else {
            error("getImageFromCache()", "pFile="+pFile.getAbsolutePath()+", does not exist.", null);
            // A missing glyph starts image regeneration; the current call still returns null, and
            // later calls find the file once it is written.
            TbsSaveImagesAsyncTask.doTimeToInit(pContext);
          } // if...
        } // if...
      } // synchronized(mLruCache)
    } // if... pFile is null.
    
    return (aReturnBitmap);
  } // getImageFromCache()
  
  /**
   * Gets the directory where the glyph images are stored.
   * @param pContext
   * @return The directory path, or null if it could not be determined.
   */
  private String setupImageDir(Context pContext) {
    String aReturnString = null;
    // Declarations.
    try {
      // External storage is preferred only while mounted; otherwise the internal Glyphs dir is
      // used, so the cache key path can change with the storage state.
      if (isExternalStorageAvailable()) {
        final File aFileDir =
            pContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (null != aFileDir)
          aReturnString = aFileDir.toString();
      } else {
        final File aFileDir = pContext.getDir(DIR_GLYPHS, Context.MODE_PRIVATE);
        if (null != aFileDir)
          aReturnString = aFileDir.getAbsolutePath();
      } // if...
    } catch (NullPointerException pExcp) {
      // A null context shows up here as a NullPointerException; it is logged and null is returned
      // instead of thrown.
      error("setupImageDir()", pExcp);
    } // catch...
    return (aReturnString);
  } // setupImageDir()
  
  private boolean isExternalStorageAvailable() {
    return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
  } // isExternalStorageAvailable()

  /**
   * 
   * @param pDigit 
   * @return The file name for digit A, B or the digit itself.
   */
  private String setupImageFileName(String pDigit) {
    // Declaration.
    String aDigit = pDigit;
    if (FILENAME_DIGIT_COLON.equals(pDigit)) {
      aDigit = FILENAME_DIGIT_A;
    } else
      if (FILENAME_DIGIT_SPACE.equals(pDigit)) {
        aDigit = FILENAME_DIGIT_B;
      }
    // For example "7" gives "TbsBigTimeGlyph-7.png" and ":" gives "TbsBigTimeGlyph-A.png"; any
    // other string is used as given.
    return (FILENAME_PREFIX+aDigit+FILENAME_EXT);
  }
  
  private void error(String pMethodName, Exception pExcp) {
    error(pMethodName, TbsApplicationBase.formatLogException(pExcp), pExcp);
  } // error()

  private void error(String pMethodName, String pMessage, Exception pExcp) {
    Log.e(getClassNamePrivate()+" "+pMethodName, pMessage);
    if (null != pExcp)
      pExcp.printStackTrace();
  } // error()

  /** 
   * Returns the last section of the class name.
   * @return String containing the last section of the fully qualified
   *   class name.
   */
  private String getClassNamePrivate() {
    final String aClassName = getClass().getName();
    // lastIndexOf returns -1 for a name with no package, so +1 keeps the whole name.
    return (aClassName.substring(aClassName.lastIndexOf('.')+1)); 
  } // getClassNamePrivate()

} // TbsDigitImageCache
