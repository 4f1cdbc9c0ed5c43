/*
 * Shows one photo full screen in portrait through the PhotoFragment placed by the layout, and can
 * save its downloaded copy into iFish7/Image under external storage. initData hands the "photo"
 * and "thumbnail" Uris to the fragment, whose download callback fills mDownloaded. Saving, from
 * the menu item or from the long-press dialog, checks that field, builds a target name and copies
 * the file with copyFile. A tap on the root layout finishes the activity, and the save menu
 * appears only when the photo Uri's scheme starts with "http".
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.ToastUtil;

import io.rong.imkit.tools.PhotoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Full-screen portrait viewer for the Uri passed in the "photo" extra. A tap closes it, and a long
 * press or the menu item copies the downloaded file into obteZo7/Image.
 */
public class PhotoActivity extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener {

  /**
   * Taken from the fragment manager in initView, so it exists only after setContentView has
   * inflated the layout.
   */
  PhotoFragment mPhotoFragment;
  Uri mUri;
  /**
   * Stays null until the fragment reports a finished download, so any save attempt before then
   * only shows the "please wait" toast.
   */
  Uri mDownloaded;
  private RelativeLayout rl_rl;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityManager.getInstance().addActivity(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // The order matters: initView reads fragments created by this inflation, and initData calls
    // into mPhotoFragment, so neither can move ahead.
    setContentView(R.layout.de_ac_photo);
    initView();
    initData();
  }

  public boolean onOptionsItemSelected(MenuItem item) {

    int i = item.getItemId();
    if (i == R.id.icon) {
      // The download is not finished yet, so the item is consumed without copying anything.
      if (mDownloaded == null) {
        ToastUtil.show(PhotoActivity.this, "正在下载，请稍后保存！");
        return true;
      }
      File sd = Environment.getExternalStorageDirectory();//获取SD卡路径
      File path = new File(sd, "iFish7/Image");//设置存储路径
      if (!path.exists()) {
        //没有iFish7/Image路径时，创建此路径
        path.mkdirs();
      }
      //设置旧路径 接收界面获取的Uri.getPath的路径
      File oldFile = new File(mDownloaded.getPath());
      // The target name is the downloaded file's name plus ".jpg", e.g. a cached file "a1b2" is
      // saved as iFish7/Image/a1b2.jpg.
      String nowName = oldFile.getName() + ".jpg";

      String filePath = path.getAbsolutePath();//存储路径

      //设置存iFish7路径下的Image路径
      File newFile = new File(filePath, nowName);
      // An existing target is reported as already saved and is not overwritten.
      if (newFile.exists()) {
        ToastUtil.show(PhotoActivity.this, "文件保存成功！");
        return true;
      } else {
        PhotoActivity.this.copyFile(oldFile.getAbsolutePath(),
            newFile.getAbsolutePath());
      }
    }

    // Other items, and a save that went through copyFile, fall through to the default handling.
    return super.onOptionsItemSelected(item);
  }

  public void copyFile(String oldPath, String newPath)  {
    try{
      int bytesum = 0;
      int byteread = 0;
      File oldfile = new File(oldPath);
      if (oldfile.exists()){ //文件存在时
        InputStream inStream = new FileInputStream(oldPath); //读入原文件
        FileOutputStream fs = new FileOutputStream(newPath);
        // Copies in chunks, writing only the byteread bytes filled by each read, until read
        // returns -1 at end of file.
        byte[] buffer = new byte[1444];
        while ( (byteread = inStream.read(buffer)) != -1){
          bytesum += byteread; //字节数 文件大小
          System.out.println(bytesum);
            fs.write(buffer, 0, byteread);
        }
        inStream.close();
        fs.close();
      }
      ToastUtil.show(PhotoActivity.this, "文件保存成功！");
    }catch (Exception e){
      // Any exception from opening, reading or writing lands here and ends in a single error
      // toast.
      ToastUtil.show(PhotoActivity.this, "文件保存出错！");
    }

  }

  public boolean onCreateOptionsMenu(Menu menu) {

    // Photos with other schemes, such as local files, get no save menu item.
    if (mUri != null && mUri.getScheme().startsWith("http")) {
      getMenuInflater().inflate(R.menu.de_fix_username, menu);
      return super.onCreateOptionsMenu(menu);
    }

    return super.onCreateOptionsMenu(menu);
  }

  protected void initView() {
    // Assumes the first fragment in the manager is the PhotoFragment; any other type would make
    // this cast throw.
    mPhotoFragment = (PhotoFragment) getSupportFragmentManager().getFragments().get(0);
    rl_rl = (RelativeLayout) findViewById(R.id.rl_rl);
    rl_rl.setOnClickListener(this);
    rl_rl.setOnLongClickListener(this);
  }

  protected void initData() {
    Uri photo = getIntent().getParcelableExtra("photo");
    Uri thum = getIntent().getParcelableExtra("thumbnail");
    mUri = photo;

    // With no "photo" extra nothing is loaded, mDownloaded stays null and every save attempt only
    // shows the wait toast.
    if (photo != null) {
      mPhotoFragment.initPhoto(photo, thum, new PhotoFragment.PhotoDownloadListener() {
        @Override
        public void onDownloaded(Uri uri) {
          mDownloaded = uri;
        }

        @Override
        public void onDownloadError() {
        }
      });
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_rl:
        finish();
        break;


    }
  }

  @Override
  public boolean onLongClick(View v) {
    switch (v.getId()) {
      case R.id.rl_rl:
        savePic();
        break;


    }
    // Returning true consumes the long press, so the same gesture does not also trigger onClick
    // and close the activity.
    return true;
  }

  private void savePic() {
    String[] alertMsg = {"保存"};
    AlertDialog.Builder b = new AlertDialog.Builder(PhotoActivity.this);
    b.setItems(alertMsg, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Same save steps as the menu item: wait toast, build iFish7/Image/<name>.jpg, skip if it
        // exists, otherwise copy.
        if (mDownloaded == null) {
          ToastUtil.show(PhotoActivity.this, "正在下载，请稍后保存！");
        } else {
          File sd = Environment.getExternalStorageDirectory();//获取SD卡路径
          File path = new File(sd, "iFish7/Image");//设置存储路径
          if (!path.exists()) {
            //没有iFish7/Image路径时，创建此路径
            path.mkdirs();
          }
          //设置旧路径 接收界面获取的Uri.getPath的路径
          File oldFile = new File(mDownloaded.getPath());
          String nowName = oldFile.getName() + ".jpg";

          String filePath = path.getAbsolutePath();//存储路径

          //设置存iFish7路径下的Image路径
          File newFile = new File(filePath, nowName);
          if (newFile.exists()) {
            ToastUtil.show(PhotoActivity.this, "文件保存成功！");
          } else {
            PhotoActivity.this.copyFile(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
          }
        }
      }
    });
    b.show();
  }

}
