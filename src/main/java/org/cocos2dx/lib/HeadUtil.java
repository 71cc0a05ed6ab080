/*
 * Lets Lua pick a gallery image, crop it square and save it as a small avatar file. openLocalPic
 * or openLocalPicByClub stores the name, folder, Lua callback and size, then starts the gallery
 * picker; results passed to onResultCallback send the picked URI to the system crop activity and,
 * when it returns, resize the crop to picSize and write it under writePath/usericon/. setActivity
 * has to run first, and the Lua callback gets the saved path or "cancle", queued on the GL thread.
 * All state is static, so a second pick before the first ends overwrites its settings.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadUtil {
    private static Activity mainActivity;

    /**
     * Request codes for startActivityForResult, matched in onResultCallback: the gallery pick
     * first, then the crop.
     */
    private static final int OPEN_LOCALPIC = 100;
    private static final int OPEN_CUTPIC = 110;

    private static String resName = "";
    private static String writePath_ = "";
    private static int callback   = 0;
    /**
     * Target side in pixels: 300 from openLocalPic, 162 from openLocalPicByClub; it sets both the
     * crop output and the final resize.
     */
    private static int picSize = 0;

    private static String TAG = "HeadUtil";

    /**
     * Path of the file the crop activity writes to; set by CutForPhoto and read when OPEN_CUTPIC
     * returns.
     */
    private static String mCutfile = "";

    public static void setActivity(Activity activity)
    {
        mainActivity = activity;
    }

    public static void openLocalPic(String picName,String writePath,int funCallback) {

        resName   = picName;
        callback  = funCallback;
        writePath_ = writePath;
        picSize = 300;
        Intent pickPicIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        mainActivity.startActivityForResult(pickPicIntent,OPEN_LOCALPIC);
    }

    public static void openLocalPicByClub(String picName,String writePath,int funCallback) {

        resName   = picName;
        callback  = funCallback;
        writePath_ = writePath;
        picSize = 162;
        Intent pickPicIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        mainActivity.startActivityForResult(pickPicIntent,OPEN_LOCALPIC);
    }

    /**
     * The arguments are not read; Lua is told "cancle" only when a callback id is set.
     */
    public static void onCancleCallback(int requestCode, int resultCode, Intent data)
    {
        if (callback != 0) {
            // queueEvent runs the Lua call on the GL thread rather than the UI thread that
            // delivers activity results.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,"cancle");
                }
            });
        }
    }

    /**
     * Only the request code is switched on; other codes are ignored.
     */
    public static void onResultCallback(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode){
            case  OPEN_LOCALPIC:
                // First step: the picked image's URI goes to the crop activity, which writes its
                // result to mCutfile. Without a crop file Lua gets "cancle".
                Intent cutIntent = CutForPhoto(data.getData());
                if (cutIntent != null) {
                    mainActivity.startActivityForResult(cutIntent,OPEN_CUTPIC);
                } else {
                    onCancleCallback(requestCode, resultCode, data);
                }
                break;
            case  OPEN_CUTPIC:
                String picturePath = mCutfile;
                System.out.println("picture Path = " + picturePath);
                // The suffix runs from the last dot, e.g. ".../cutcamera.png" gives ".png"; it
                // chooses both the output format and the saved file's extension.
                String suffix = picturePath.substring(picturePath.lastIndexOf("."),picturePath.length());
                System.out.println("suffix = " + suffix);

                Bitmap BitmapOrg = BitmapFactory.decodeFile(picturePath);
                System.out.println("decodeFile Done");
                if(BitmapOrg != null)
                {
                    int width = BitmapOrg.getWidth();
                    int height = BitmapOrg.getHeight();

                    Bitmap resizedBitmap = null;
                    // Each side is scaled to picSize on its own, so a 600 by 400 crop with picSize
                    // 300 becomes 300 by 300 (factors 0.5 and 0.75); an image within picSize on
                    // both sides is kept unchanged.
                    if (width > picSize || height > picSize) {
                        float scaleWidth = ((float) picSize) / width;
                        float scaleHeight = ((float) picSize) / height;
                        Matrix matrix = new Matrix();
                        matrix.setScale( scaleWidth,scaleHeight);
                        // recreate the new Bitmap
                        resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                                height, matrix, true);
                    } else {
                        resizedBitmap = BitmapOrg;
                    }
                    // writePath_ is joined with no separator, so it must end with one, e.g.
                    // "/data/" gives "/data/usericon/".
                    String cachePath=writePath_+"usericon/";
                    File mDir = new File(cachePath);
                    // mkdir makes only the last folder, so writePath_ must already exist; its
                    // result is ignored, and an existing folder is fine.
                    mDir.mkdir();

                    // The time in seconds gives each save a new name, e.g. resName "head" at 5000
                    // s with ".png" gives usericon/head_5000.png.
                    String timestamp = String.valueOf(System.currentTimeMillis()/1000);
                    //获取文件绝对路径
                    cachePath=cachePath+resName+"_"+timestamp+suffix;
                    final String tempPath = cachePath;
                    System.out.println("cachePath = "+cachePath);

                    File mFile=new File(cachePath);
                    FileOutputStream mFileOutputStream;
                    try {
                        mFile.createNewFile();
                        mFileOutputStream=new FileOutputStream(mFile);
                        // JPEG is the default and PNG is used only for a .png suffix; 70 is the
                        // quality, which PNG ignores.
                        Bitmap.CompressFormat format =  Bitmap.CompressFormat.JPEG;

                        if(suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".jpeg")) {
                            format = Bitmap.CompressFormat.JPEG;
                        }else if(suffix.equalsIgnoreCase(".png")){
                            format = Bitmap.CompressFormat.PNG;
                        }

                        // Lua is told the path only when compression succeeds, else "cancle".
                        if(resizedBitmap.compress(format,70,mFileOutputStream)){
                            mFileOutputStream.flush();
                            mFileOutputStream.close();
                            if (callback != 0) {
                                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,tempPath);
                                        }
                                });
                            }
                        }else {
                            System.out.println("can't compress bmp");
                            mFileOutputStream.close();
                            onCancleCallback(requestCode, resultCode, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onCancleCallback(requestCode, resultCode, data);
                    }finally {
                       // Both bitmaps are recycled after success or failure; when no resize
                       // happened they are one object, so it is recycled once.
                       if (resizedBitmap != null){
                           resizedBitmap.recycle();
                       }
                        if (resizedBitmap != BitmapOrg){
                            if (BitmapOrg != null){
                                BitmapOrg.recycle();
                            }
                        }
                    }
                }
                else{
                    // A crop that does not decode only sleeps and logs; Lua gets no callback in
                    // this case.
                    try {
                        Thread.sleep(100);
                        System.out.println("image is not in right form");

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Builds the system crop intent for the picked image: a 1:1 crop of picSize by picSize,
     * written to cutcamera.png in external storage rather than returned as data. Returns null if
     * that file cannot be created, which the caller reports as a cancel.
     */
    @Nullable
    public static Intent CutForPhoto(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP"); //直接调用系统的裁剪功能
            File cutfile = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png"); //创建一个文件保存裁剪的照片
            if (cutfile.exists()) //如果已经存在则删除，实现覆盖照片
                cutfile.delete();
            cutfile.createNewFile();

            Log.d(TAG, "CutForPhoto: " + cutfile);
            Uri outputUri = Uri.fromFile(cutfile); //将File对象转化为Uri并且设置为所要输出的

            // OPEN_CUTPIC reads the cropped image from this path, since the crop output goes to
            // the file instead of the result intent.
            mCutfile = cutfile.getPath();

            //设置裁剪图片的宽高
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", picSize);
            intent.putExtra("outputY", picSize);
            intent.putExtra("scale", true);

            intent.putExtra("return-data", false);  //设置为true直接返回bitmap格式的数据
            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
