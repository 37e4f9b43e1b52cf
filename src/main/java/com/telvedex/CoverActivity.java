/*
 * Serves as the entry screen. On creation it recopies the bundled poem database when the stored
 * version differs from dbVersion, and hands the "myprivate" preferences to PrefsManager. It may
 * also raise the music volume, loads a banner ad, and wires five text links to other screens. Four
 * of those links open MainActivity or SPFillActivity with a one-letter pType extra that selects
 * the poem set. The banner view is created lazily and cached in bannerView, so it can only be
 * built after setContentView has put its container on screen, and onDestroy releases it only if it
 * was made.
 */
package com.telvedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CoverActivity extends Activity {

    String logTag = CoverActivity.class.getSimpleName();
    
    /**
     * Opened on the "midpmprivate" store in onCreate; here they hold only the DBVersion key that
     * decides whether the database is recopied.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    UnifiedBannerView bannerView;
    ViewGroup adContainer;
    // 数据库版本号
    String dbVersion = "1.11";
    
   
    
    /**
     * Repeat calls return the cached view, so the banner is added to adContainer only once. The
     * first call looks up adLayout_cover_gdt, which exists only after setContentView.
     */
    private UnifiedBannerView createBannerView() {
        if (bannerView != null) {
            return bannerView;
        }
        adContainer = this.findViewById(R.id.adLayout_cover_gdt);
        // 创建广告View
        bannerView = new UnifiedBannerView(this, "COVER_BANNER_POS_ID",
                new UnifiedBannerADListener() {
                    // Every callback only logs under logTag, so when no ad arrives the container
                    // simply stays empty.
                    @Override
                    public void onNoAD(AdError error) {
                        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg());
                        Log.i(logTag, msg);
                    }

                    @Override
                    public void onADReceive() {
                        Log.i(logTag, "onADReceive");
                    }

                    @Override
                    public void onADExposure() {
                        Log.i(logTag, "onADExposure");
                    }

                    @Override
                    public void onADClosed() {
                        Log.i(logTag, "onADClosed");
                    }

                    @Override
                    public void onADClicked() {
                        Log.i(logTag, "onADClicked");
                    }

                    @Override
                    public void onADLeftApplication() {
                        Log.i(logTag, "onADLeftApplication");
                    }
                });
        // 将广告条加入到布局中
        adContainer.addView(bannerView, this.createBannerLayoutParams());
        return bannerView;
    }

    /**
     * Width is the full screen width minus twice margin (0 here), and height is that width divided
     * by 6.4 and rounded; a 1080 px wide screen gives 1080 / 6.4 = 168.75, so 169 px.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int margin = 0;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                screenSize.x - margin * 2,
                Math.round((screenSize.x - margin * 2) / 6.4f) /* 计算广告条高度，averageAdWidth:averageAdHeight=6.4:1 */
        );
        return lp;
    }

    /**
     * Returns false at the first PERMISSION_DENIED entry and true otherwise, so an empty result
     * array counts as all granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean hasPermission = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                hasPermission = false;
                break;
            }
        }
        return hasPermission;
    }

    /**
     * bannerView is set only when loadBannerAd created it, so the null check covers runs where ads
     * are off or of another type.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cover);
        
        prefs = getSharedPreferences("midpmprivate", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The "1.0" default differs from dbVersion, so a first launch always copies the database.
        String dbVerLocal = prefs.getString("DBVersion", "1.0");

        System.out.println("dbVerLocal=" + dbVerLocal);
        // The copy and the version write share one try, so if copying throws, DBVersion stays
        // unchanged and the copy is tried again on the next launch. commit writes synchronously
        // before onCreate continues.
        if (!dbVerLocal.equals(dbVersion)) {
            System.out.println("copy the new db");
            try {
                copyDatabaseFromRaw();
                prefsEditor.putString("DBVersion", dbVersion);
                prefsEditor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 读存储中的prefs值:用myprivate
        PrefsManager.getInstance().setPreferences(getSharedPreferences("myprivate", MODE_PRIVATE));
        
        // Only raises the music stream: with a maximum of 15 the target is (int) 7.5 = 7, applied
        // only when the current level is below 7, and FLAG_PLAY_SOUND plays a tone at the new
        // level.
        if (AdConfig.isAutoVolumeEnabled()) {
            // 调整音量为最大音量的50%
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int newVolumn = (int) (maxVolume * 0.5);
            if (currentVolume < newVolumn) {
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC, newVolumn,
                        AudioManager.FLAG_PLAY_SOUND);
            }
        }
        
        // Runs after setContentView because createBannerView looks up its container in the layout.
        loadBannerAd();

        final TextView qhabouttv = findViewById(R.id.qhabout);
        qhabouttv.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CoverActivity.this, AboutActivity.class);
                startActivity(intent);
            }

        });

        final TextView midpoemtv = findViewById(R.id.midpoemtv);
        midpoemtv.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CoverActivity.this, MainActivity.class);
                intent.putExtra("pType", "T");
                startActivity(intent);

            }

        });

        final TextView midarticletv = findViewById(R.id.midarticletv);
        midarticletv.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CoverActivity.this, MainActivity.class);
                intent.putExtra("pType", "S");
                startActivity(intent);
            }

        });

        final TextView midbesttv = findViewById(R.id.midbesttv);
        midbesttv.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CoverActivity.this, MainActivity.class);
                intent.putExtra("pType", "B");
                startActivity(intent);
            }

        });
        
        final TextView qhdaleitv = findViewById(R.id.qhdalei);
        qhdaleitv.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CoverActivity.this, SPFillActivity.class);
                intent.putExtra("pType", "P");
                startActivity(intent);
            }

        });
        
    }

    /**
     * 从raw中的资源导入数据库
     */
    public void copyDatabaseFromRaw() throws IOException {
        // 如果文件不存在，就创建一个文件夹
        String fileName = getFilesDir().toString() + "database";
        // The path is the files directory string with "database" appended directly; MainActivity
        // and SearchActivity open the same concatenation followed by "/tangsongpm1.db3", so the
        // three must stay in step. mkdir creates a single directory level.
        File filepath = new File(fileName);
        if (!filepath.exists()) {
            filepath.mkdir();
        }

        // 生成数据库文件
        File file = new File(filepath, "tangsongpm1.db3");
        // FileOutputStream truncates an existing file, so an older copy is fully replaced rather
        // than appended to.
        if (!file.exists()) {
            file.createNewFile();
        }
        // 创建数据库的输出流
        try (FileOutputStream fos = new FileOutputStream(file);
             // 获得raw资源中的db文件
             InputStream is = this.getResources().openRawResource(R.raw.tangsongpm)) {
            // 把inputStream的数据写入到对应目录的数据库文件中
            int count;
            // Copies in 8 KB chunks until read stops returning bytes. Both streams are closed by
            // try-with-resources even when a read or write throws, and the exception then reaches
            // onCreate.
            byte buffer[] = new byte[8192];
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
                fos.flush();
            }
        }

    }
    
    /** 加载广告 */
    private void loadBannerAd() {
        // The banner is built and loaded only when ads are enabled and the configured type is GDT.
        if (AdConfig.isAdEnabled() && AdConfig.getAdType() == AdType.GDT) {
            UnifiedBannerView banner = this.createBannerView();
            banner.loadAD();

        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            allPermissionsGranted(grantResults);
        }
    }

}
