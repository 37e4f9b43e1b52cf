/*
 * Searches the poems of one type by verse, title or author and shows the matches as tappable rows,
 * alongside a banner ad and a native express ad. onCreate builds the native ad loader, requests
 * one native ad and a banner, then reads the pType extra. choosed runs a search for the checked
 * radio button and the typed keyword, then requests a fresh native ad. searchPoems clears the
 * previous results, reads every StuPoem row of the type and filters them in Java. It numbers the
 * view ids of matching rows from viewIdBase + 1 and maps each to its poem id for the click handler
 * that opens DetailActivity. The native ad callbacks keep at most one ad view in
 * nativeAdContainer.
 */
package com.telvedex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class SearchActivity extends Activity {
    String logTag = SearchActivity.class.getSimpleName();
    UnifiedBannerView bannerView;
    ViewGroup adContainer;
    /**
     * Null until onCreate reads the "pType" extra; searchPoems filters on it and DetailActivity
     * receives it.
     */
    String poemType;
    /**
     * Every child of this group must be a RadioButton, since choosed casts each one.
     */
    RadioGroup searchTypeGroup;

    /**
     * Maps boxed row view ids to boxed poem ids; searchPoems empties it before each new search.
     */
    private HashMap viewIdToPoemId;
    private HashMap<String, Poem> poemCache;
    
    ScrollView scrollView;
    /**
     * Built once by initNativeExpressAd; loadNativeAd calls it, so it must exist before any load.
     */
    private NativeExpressAD nativeExpressAd;
    /**
     * The ad view currently shown; it is destroyed when a newer ad replaces it and in onDestroy.
     */
    private NativeExpressADView nativeExpressAdView;
    private ViewGroup nativeAdContainer;
    

    final int pageSize = 20;
    /**
     * Result row ids start at 901, kept apart from MainActivity's 700 range.
     */
    final int viewIdBase = 900;

    /**
     * Returns the cached banner on repeat calls; the first call needs adLayout_search_gdt, so it
     * runs only after setContentView.
     */
    private UnifiedBannerView createBannerView() {
        if (bannerView != null) {
            return bannerView;
        }
        adContainer = this.findViewById(R.id.adLayout_search_gdt);
        // 创建广告View
        bannerView = new UnifiedBannerView(this, "SEARCH_BANNER_POS_ID",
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

    // 加载搜索界面广告
    private void loadBannerAd() {
        // Creates the banner on the first call, then requests a new ad each time.
        if (AdConfig.isAdEnabled() && AdConfig.getAdType() == AdType.GDT) {
            if (bannerView == null) {
                createBannerView();
            }
            bannerView.loadAD();
        }
    }

    /**
     * Full screen width by width / 6.4 rounded, such as 1080 by 169 px.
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

    // 获取广告
    private void initNativeExpressAd() {
        // -1 asks for the container's full width and -2 for an automatic height: the views are
        // not laid out yet. The callbacks need nativeAdContainer, so it is looked up before this.
        nativeExpressAd = new NativeExpressAD(this, new ADSize(-1, -2), "SEARCH_NATIVE_EXPRESS_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    // A failed load leaves nativeAdContainer as it was.
                    @Override
                    public void onNoAD(AdError adError) {
                    }

                    // loadNativeAd asks for one ad, so only the first entry of adList is shown.
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        // 广告加载进的回调
                        Log.i(logTag, "onADLoaded: " + adList.size());
                        // 释放前一个展示的NativeExpressADView的资源
                        if (nativeExpressAdView != null) {
                            // The previous ad view is destroyed before being replaced so its
                            // resources are released.
                            nativeExpressAdView.destroy();
                        }
                        // Visibility is restored here because onADClosed hides the container.
                        if (nativeAdContainer.getVisibility() != View.VISIBLE) {
                            nativeAdContainer.setVisibility(View.VISIBLE);
                        }

                        // Clearing first keeps the container holding one ad view at most.
                        if (nativeAdContainer.getChildCount() > 0) {
                            nativeAdContainer.removeAllViews();
                        }

                        nativeExpressAdView = adList.get(0);
                        nativeAdContainer.addView(nativeExpressAdView);
                        // render is called after the view is attached; its outcome only reaches
                        // the logging callbacks below.
                        nativeExpressAdView.render();
                    }

                    // 当广告曝光时，会调用 onADExposure()
                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        Log.i(logTag, "onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        Log.i(logTag, "onADClicked: " + adView.toString());
                    }

                    // 广告关闭时，清空并隐藏广告容器
                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        Log.i(logTag, "onADClosed");
                        // Empties and hides the container; the next onADLoaded makes it visible
                        // again.
                        if (nativeAdContainer != null && nativeAdContainer.getChildCount() > 0) {
                            nativeAdContainer.removeAllViews();
                            nativeAdContainer.setVisibility(View.GONE);
                        }
                    }

                    // 当广告点击离开应用时，会调用onADLeftApplication()
                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        Log.i(logTag, "onADLeftApplication");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        Log.i(logTag, "onRenderSuccess");
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        Log.i(logTag, "onRenderFail");
                    }

                });
    }

    /**
     * Starts by clearing the old rows and the id map so each search shows only its own matches. It
     * fetches all rows of poemType and tests each against the keyword with contains, so an empty
     * keyword matches every row of that type. Exceptions are printed, and the database is closed
     * in finally.
     */
    private void searchPoems(String stype, String keyword) {
        poemCache.clear();
        viewIdToPoemId.clear();
        LinearLayout dirWrapper = findViewById(R.id.rlt_Layout);
        dirWrapper.removeAllViews();
        // Same file path that CoverActivity copies the database to.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString()
                + "database/tangsongpm1.db3", null);
        try (Cursor cur = db.rawQuery("select * from StuPoem where  poemtype=? order by id",
                new String[] { String.valueOf(poemType) })) {
            int i = 1;

            while (cur.moveToNext()) {
                Poem poem = new Poem();
                poem.setId(cur.getInt(0));
                poem.setTitle(AdConfig.convertText(cur.getString(1)));
                poem.setAuthor(cur.getString(3));

                boolean isMatch = false;
                // Title and author are compared as stored, while the content (column 6) is
                // compared after AdConfig.convertText, so the keyword must match each field in
                // that form.
                String pTitle = cur.getString(1);
                String pAuthor = cur.getString(3);
                String pContent = AdConfig.convertText(cur.getString(6));

                // The radio button label picks the field: "诗句" checks the content, "标题" the title
                // and "作者" the author; any other label matches nothing.
                if (stype.equals("诗句"))
                    if (pContent.contains(keyword))
                        isMatch = true;
                if (stype.equals("标题"))
                    if (pTitle.contains(keyword))
                        isMatch = true;
                if (stype.equals("作者"))
                    if (pAuthor.contains(keyword))
                        isMatch = true;

                System.out.println("---aaa" + poem.getId());

                if (isMatch) {
                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setPadding(2, 5, 2, 5);
                    ll.setBackgroundResource(R.drawable.layout_selector);
                    ll.setClickable(true);
                    // i rises only on matches, so displayed rows get consecutive ids 901, 902 and
                    // so on, whatever their place in the table.
                    ll.setId(i + viewIdBase);
                    viewIdToPoemId.put(ll.getId(), poem.getId());
                    ll.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String poemId = viewIdToPoemId.get(v.getId()).toString();
                            Intent intent = new Intent();
                            intent.setClass(SearchActivity.this, DetailActivity.class);
                            intent.putExtra("num", poemId);
                            intent.putExtra("pType", poemType);
                            startActivity(intent);
                        }
                    });
                    TextView poemIDView = new TextView(this);
                    TextView titleView = new TextView(this);
                    poemIDView.setTextColor(0xFF323232);
                    titleView.setTextColor(0xFF323232);
                    poemIDView.setPadding(5, 5, 5, 5);
                    poemIDView.setTextSize(20);
                    poemIDView.setSingleLine(true);
                    // This column shows the poem id, not a running position; ids below 10 get an
                    // extra space so they align, giving "9   " but "10  ".
                    poemIDView.setText(poem.getId() < 10 ? poem.getId().toString()
                            + "   " : poem.getId().toString() + "  ");
                    titleView.setPadding(5, 5, 5, 5);
                    titleView.setTextSize(20);
                    // The author is shown in full here, without the prefix stripping MainActivity
                    // applies.
                    titleView.setText("<<" + poem.getTitle() + ">>---" + poem.getAuthor());
                    titleView.setSingleLine(false);
                    titleView.setGravity(Gravity.FILL_HORIZONTAL);
                    ll.addView(poemIDView);
                    ll.addView(titleView);

                    dirWrapper.addView(ll);

                    // to make dividing line
                    TextView dl = new TextView(this);
                    dl.setHeight(1);
                    dl.setBackgroundColor(0xFFA2B5CD);

                    dirWrapper.addView(dl);

                    i++;
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Scans every child for the checked button. A RadioGroup keeps at most one RadioButton
     * checked, so at most one search runs, and with none checked neither a search nor an ad reload
     * happens.
     */
    public void choosed(View v) {
        final int childCount = searchTypeGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton btn = (RadioButton) searchTypeGroup.getChildAt(i);
            if (btn.isChecked()) {
                // 根据两项内容做搜索
                EditText etk = findViewById(R.id.keyET);
                this.searchPoems(btn.getText().toString(), etk.getText()
                        .toString());
                // Requests a new native ad after each search.
                loadNativeAd();
            }
        }
    }

    // 加载广告
    private void loadNativeAd() {
        // Unlike the banner, the native ad checks only whether ads are enabled, not the ad type.
        if (AdConfig.isAdEnabled()) {
            nativeExpressAd.loadAD(1);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Placed before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_search_layout);

        scrollView = findViewById(R.id.search_scrollView);
        // nativeAdContainer is looked up before initNativeExpressAd, whose callbacks read it.
        nativeAdContainer = findViewById(R.id.ads_search_native_container);

        // 增加native相关
        initNativeExpressAd();
        // Must follow initNativeExpressAd, which creates the loader this call uses.
        loadNativeAd();
        // 增加Banner相关
        loadBannerAd();
        

        // poemType is set here, after the ad setup but before any search can run.
        Intent intentcaller = getIntent();
        poemType = intentcaller.getStringExtra("pType");
        
        searchTypeGroup = findViewById(R.id.chooseRG);
        // Both maps exist before the user can trigger choosed, which clears and fills them.
        viewIdToPoemId = new HashMap();
        poemCache = new HashMap<String, Poem>();
        Button backbtn = findViewById(R.id.rtnButton);
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent return_intent = getIntent();
                setResult(RESULT_CANCELED, return_intent);
                finish();
            }
        });

    }

    /**
     * Releases whichever ad views were created; each is null when never made.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
    }

}
