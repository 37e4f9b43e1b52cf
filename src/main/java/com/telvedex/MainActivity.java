/*
 * Lists the poems of one type as tappable rows. onCreate reads the pType extra and records the
 * database path in AdConfig. loadPoemList then queries StuPoem for that type and, for each record,
 * adds a horizontal row and a one-pixel divider inside dirLayout. Each row gets a view id of
 * viewIdBase plus its position, and viewIdToPoemId maps that id back to the poem id so the shared
 * click handler can open DetailActivity with it. A search button passes the same pType to
 * SearchActivity, and a banner ad is created lazily and released in onDestroy.
 */
package com.telvedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class MainActivity extends Activity {
    
    String logTag = CoverActivity.class.getSimpleName();
    
    UnifiedBannerView bannerView;
    ViewGroup adContainer;

    /**
     * Set from the "pType" extra in onCreate; it filters the query and is passed on to
     * DetailActivity and SearchActivity.
     */
    String poemType = "";
    /**
     * Assigned in onCreate and handed to AdConfig.setContext.
     */
    Context context;

    /**
     * Maps each row's view id to its poem id.
     */
    private HashMap viewIdToPoemId;

    final int pageSize = 20;
    /**
     * Row view ids are this base plus the 1-based row position, so the first row gets 701.
     */
    final int viewIdBase = 700;
    
    /**
     * Repeat calls return the cached view; the first call needs adLayout_poemmain_gdt, so it must
     * run after setContentView.
     */
    private UnifiedBannerView createBannerView() {
        if (bannerView != null) {
            return bannerView;
        }
        adContainer = this.findViewById(R.id.adLayout_poemmain_gdt);
        // 创建广告View
        bannerView = new UnifiedBannerView(this, "MAIN_BANNER_POS_ID",
                new UnifiedBannerADListener() {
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
    
 // 加载广告
    private void loadBannerAd() {
        // Creates the banner on the first call, then asks it for a fresh ad on every call.
        if (AdConfig.isAdEnabled() && AdConfig.getAdType() == AdType.GDT) {
            if (bannerView == null) {
                createBannerView();
            }
            bannerView.loadAD();
        }
    }

    /**
     * Opens the file at AdConfig.getDbPath, so onCreate must set that path first. Any exception is
     * printed and leaves the rows built so far, and the database is closed in finally either way.
     */
    private void loadPoemList() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(AdConfig.getDbPath(), null);
        // String.valueOf turns a missing pType extra into the text "null", which then becomes the
        // filter value.
        try (Cursor cur = db.rawQuery("select * from StuPoem where poemtype=? order by id",
                new String[] { String.valueOf(poemType) })) {

            System.out.println("cur is" + cur.toString());

            LinearLayout dirWrapper = findViewById(R.id.dirLayout);

            int i = 1;
            // "select *" is read by position: column 0 is the id, 1 the title, 3 the author. The
            // StuPoem column order must stay as it is.
            while (cur.moveToNext()) {

                Poem poem = new Poem();
                // 数据库存储的是int，用getInt
                poem.setId(cur.getInt(0));
                // The order is the 1-based position in id order, not the poem id itself.
                poem.setOrder(i);
                // Only the title goes through AdConfig.convertText; the author is stored raw and
                // shortened later by stripLabelPrefix.
                poem.setTitle(AdConfig.convertText(cur.getString(1)));
                poem.setAuthor(cur.getString(3));

                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setPadding(2, 5, 2, 5);
                ll.setBackgroundResource(R.drawable.layout_selector);
                ll.setClickable(true);
                // Ids are distinct per row (i + 700), which is what lets the map lookup in the
                // click handler find the right poem.
                ll.setId(i + viewIdBase);
                viewIdToPoemId.put(ll.getId(), poem.getId());

                ll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The key is the boxed row id and the value the boxed poem id, whose
                        // toString gives the decimal id sent as the "num" extra.
                        String poemId = viewIdToPoemId.get(v.getId()).toString();

                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, DetailActivity.class);
                        intent.putExtra("num", poemId);
                        intent.putExtra("pType", poemType);
                        startActivity(intent);
                    }
                });

                TextView orderView = new TextView(this);
                TextView titleView = new TextView(this);

                orderView.setPadding(5, 5, 5, 5);
                orderView.setTextSize(20);
                orderView.setTextColor(0xFF323232);
                orderView.setSingleLine(true);
                // Pads so single-digit numbers line up with two-digit ones: 9 becomes "9   " and
                // 10 becomes "10  ".
                orderView.setText(poem.getOrder() < 10 ? poem.getOrder() + "   " : poem
                        .getOrder() + "  ");

                titleView.setTextColor(0xFF323232);
                titleView.setPadding(5, 5, 5, 5);
                titleView.setTextSize(20);
                titleView.setText("<<" + poem.getTitle() + ">>---"
                        + stripLabelPrefix(poem.getAuthor()));
                titleView.setSingleLine(false);
                titleView.setGravity(Gravity.FILL_HORIZONTAL);
                ll.addView(orderView);
                ll.addView(titleView);
                dirWrapper.addView(ll);

                // to make dividing line
                TextView dl = new TextView(this);
                dl.setHeight(1);
                dl.setBackgroundColor(0xFFA2B5CD);
                dirWrapper.addView(dl);

                i++;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Keeps the text after the first "·"; only if there is none does it look for the full-width
     * "：". With no separator the label is returned unchanged, so "A·B" gives "B", "A：B" gives "B"
     * and "AB" stays "AB". A null label throws here, which loadPoemList's catch absorbs.
     */
    private String stripLabelPrefix(String poemLabel) {
        String strLabel = poemLabel;
        int pos = poemLabel.indexOf("·");
        if (pos == -1) {
            pos = poemLabel.indexOf("：");
        }
        if (pos != -1) {
            strLabel = poemLabel.substring(pos + 1);
        }
        return strLabel;
    }

    /**
     * Same sizing as the cover banner: screen width by width / 6.4 rounded, such as 1080 by 169
     * px.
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
     * Returns false at the first PERMISSION_DENIED entry; an empty array yields true.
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

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
 
        TextView midTitle = findViewById(R.id.textTitle);
        midTitle.setTextColor(0xFF323232);

        // 载入广告代码
        loadBannerAd();

        // poemType is read after the banner load; the ad does not depend on it.
        Intent intentcaller = getIntent();
        poemType = intentcaller.getStringExtra("pType");
        context = this;
        // Matches the file CoverActivity copies from the raw resource, and is stored in AdConfig
        // for loadPoemList to read.
        AdConfig.setDbPath(getFilesDir().toString() + "database/tangsongpm1.db3");
        AdConfig.setContext(context);


        // Raises the music stream to half its maximum (truncated) only when it is currently lower.
        if (AdConfig.isAutoVolumeEnabled()) {
            // 修改音量大小:
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int currentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int newVolumn = (int) (maxVolume * 0.5);
            if (currentVolume < newVolumn) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        newVolumn, AudioManager.FLAG_PLAY_SOUND);
            }
        }

        // Created before loadPoemList, which fills it; the row click handlers read it later.
        viewIdToPoemId = new HashMap();

        Button searchButton = findViewById(R.id.searchButton1);
        searchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SearchActivity.class);
                intent.putExtra("pType", poemType);
                startActivity(intent);

            }

        });

        Button rtnButton = findViewById(R.id.mainRtnButton);
        rtnButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Closes the screen, reporting RESULT_CANCELED with the intent it was started
                // with.
                Intent return_intent = getIntent();
                MainActivity.this.setResult(RESULT_CANCELED, return_intent);
                MainActivity.this.finish();
            }

        });
        // Runs last, once poemType, the database path and viewIdToPoemId are all set.
        loadPoemList();
    }

    /**
     * Releases the banner only if loadBannerAd created it.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code other than 1024, or any denial under 1024, shows the toast, opens this
        // app's system settings page and closes the screen. A 1024 result with an empty grant
        // array counts as granted.
        if (requestCode != 1024 || !allPermissionsGranted(grantResults)) {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivity(intent);
            this.finish();
        }
    }

}
