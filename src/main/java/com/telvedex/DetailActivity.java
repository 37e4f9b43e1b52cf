/*
 * Shows one poem at a time from a local SQLite table and turns it into three exercises: a reading
 * page with notes, a fill-in test and a character-tile game. onCreate reads the poem type and id
 * from the intent and loads the ordered id list for that type. It then loads one poem row and
 * calls renderPoem, which clears contentLayout and rebuilds it for currentMode; the navigation,
 * mode and "继续" buttons all come back through it. The test and the game split the poem's words
 * field on '|' into sentences and blank half of them at random, keeping answers in shared maps and
 * vectors that each build clears. Each render also requests banner, interstitial and native ads,
 * and a MediaPlayer plays the poem's audio from the app assets.
 */
package com.telvedex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class DetailActivity extends Activity {

    /**
     * The native ad view currently inside adContainer; onADLoaded destroys it before replacing it,
     * and onDestroy destroys the last one.
     */
    private NativeExpressADView nativeAdView;

    private ViewGroup adContainer;
    private NativeExpressAD nativeAd;

    // 唱歌、朗读
    MediaPlayer mediaPlayer = null;
    /**
     * Shown only for poem type "B"; renderPoem hides them for every other type.
     */
    ImageButton startButton, stopButton;

    /**
     * Replaced by each loadPoem that finds a row; a lookup that matches no row leaves the previous
     * poem in place.
     */
    private Poem poem;
    // click action mode codes
    final int examModeCode = 2;
    final int poemModeCode = 1;
    final int gameModeCode = 3;
    final int wordsPerLineCode = 4;

    // 游戏中填空文字的起始id
    final int slotIdBase = 300;
    final int maxDelayMs = 1500;

    // current active mode code
    int currentMode = poemModeCode;

    /**
     * renderPoem and the mode buttons compare currentMode against this, so the reading page is the
     * mode the screen starts in and falls back to.
     */
    final int defaultModeCode = poemModeCode;
    final int answerModeCode = 2;
    /**
     * Pools for the result toast; randomIndex(1) indexes rightImageIds and randomIndex(2) indexes
     * wrongImageIds.
     */
    int[] rightImageIds = new int[]{R.drawable.pright};
    int[] wrongImageIds = new int[]{R.drawable.jiayou7, R.drawable.jiayou3};

    boolean pendingLoad = false;

    // 分段显示,当前显示段号，每段句子数，分段的句子数阈值
    int sectionIndex = 0, sentencesPerSection = 4, sentenceThreshold = 8;
    // 点击“继续”后显示下一段，不重新读取句子
    boolean forceNextSection = false;

    ScrollView scrollView;
    TextView titleView, subtitleView, sectionTextView, bodyView, authorHeadingView;

    LinearLayout contentLayout;
    TextView authorView, annotationHeadingView, annotationView;
    TextView translationHeadingView;
    TextView translationView, fillerViewOne, fillerViewTwo;
    // 空格答案
    HashMap blankAnswers;
    // 空格控制
    Vector blankViews;
    Button answerButton, lookButton;

    /**
     * Cleared by every renderPoem, these let the test and game answer buttons grade only once per
     * rendered page.
     */
    boolean answerChecked, answersRevealed;
    // 文字游戏
    HashMap slotFilled;
    /**
     * wordSlotIds and answerChars are parallel: the slot at index i must hold answerChars[i].
     * extraChars holds the punctuation-free sentences that were not blanked, used as filler tiles.
     */
    Vector wordSlotIds;
    Vector answerChars, extraChars;

    // 迭代读取古诗原文的句子
    ArrayList<String> sentences;

    // poem ids
    ArrayList poemIds;
    // current poem index
    int poemIndex;
    String TAG = DetailActivity.class.getSimpleName();

    ViewGroup bannerContainer;
    UnifiedBannerView bannerAd;
    UnifiedInterstitialAD interstitialAd;
    /**
     * True while an interstitial load is pending, so showInterstitialAd does not start a second
     * load before the first one answers.
     */
    boolean interstitialLoadRequested = false;

    /**
     * Used to post the game's scroll-to-bottom so it runs after the newly added rows have been
     * laid out.
     */
    Handler handler;
    /**
     * For type "B" poems, indexed by the poem's backgroundIndex minus one, so backgroundIndex 1
     * selects the first image.
     */
    int[] poemImageRes = {
            R.drawable.changgexing, R.drawable.hanshi, R.drawable.qibushi, R.drawable.chuzhouxijian,
            R.drawable.chilege, R.drawable.saxiaqu, R.drawable.yonge, R.drawable.youziying,
            R.drawable.huixiangoushu, R.drawable.yongliu, R.drawable.liangzhouci, R.drawable.dengguanquelou,
            R.drawable.zhuzhici, R.drawable.wuyixiang, R.drawable.wangdongting,
            R.drawable.langtaosha, R.drawable.chunxiao, R.drawable.sujiandejiang, R.drawable.chao,
            R.drawable.yijiangnan, R.drawable.liangzhouciwang, R.drawable.mingnong1, R.drawable.mingnong2,
            R.drawable.chusai, R.drawable.congjunxing, R.drawable.furonglousongxinjian, R.drawable.lucai,
            R.drawable.zuliguan, R.drawable.songyuaner, R.drawable.jiuyuejiu, R.drawable.shanxing, R.drawable.qingming,
            R.drawable.jiangnanchun, R.drawable.qiuxi, R.drawable.leyouyuan, R.drawable.shangshanzaoxing,
            R.drawable.biedongda, R.drawable.jingyesi, R.drawable.gulangyuexing, R.drawable.wanglushanpubu,
            R.drawable.zengwanglun, R.drawable.duzuojingtingshan, R.drawable.huanghelou, R.drawable.zaofabaidicheng,
            R.drawable.qiupuge, R.drawable.wangtianmenshan, R.drawable.henanhebei, R.drawable.jueju,
            R.drawable.zenghuaqing, R.drawable.liguinian, R.drawable.chunyexiyu, R.drawable.juejuyanzi,
            R.drawable.jiangpan, R.drawable.fengxue, R.drawable.jiangxue, R.drawable.xunyingze, R.drawable.fengqiaoyebo,
            R.drawable.yugezi, R.drawable.yuanri, R.drawable.bochuanguazhou, R.drawable.meihua, R.drawable.wanghulou,
            R.drawable.yinghu, R.drawable.huichong,
            R.drawable.tixilinbi, R.drawable.xiarijueju, R.drawable.shier, R.drawable.qiuye,
            R.drawable.xiaochi, R.drawable.xiaochu, R.drawable.sishi, R.drawable.chunri,
            R.drawable.shujiang, R.drawable.tilinandi, R.drawable.youyuanbuzhi,
            R.drawable.momei, R.drawable.shihuiying, R.drawable.yonglaba, R.drawable.zushi,
            R.drawable.yihaizashi,
    };
    /**
     * Other poem types take a random entry from this array on each render.
     */
    int[] backgroundRes = {R.drawable.bg3, R.drawable.tsbg1,
            R.drawable.tsbg2, R.drawable.tsbg3, R.drawable.tsbg4, R.drawable.tsbg5};
    /**
     * Read from the intent's "pType" extra; "B" selects the per-poem image, the audio buttons and
     * the larger body text size.
     */
    String poemType;

    /**
     * Number of blanks in the current test page or game section: half the sentence count, rounded
     * down.
     */
    int blankCount = 0;

    /**
     * The player is stopped and released when the activity finishes; onDestroy releases it too,
     * for a screen destroyed without finishing, such as on rotation.
     */
    @Override
    public void finish() {
        super.finish();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release(); // 释放MediaPlayer资源
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_detail_layout);

        Intent intent = getIntent();
        // poemType has to be set before loadPoemIds, whose query filters on it.
        String num = intent.getStringExtra("num");
        poemType = intent.getStringExtra("pType");
        poemIds = new ArrayList<String>();
        loadPoemIds();
        // indexOf gives -1 when num is not among the loaded ids; the down button then moves to
        // index 0.
        poemIndex = poemIds.indexOf(num);
        scrollView = findViewById(R.id.scrollView1);
        handler = new Handler();
        // The native ad object must exist before refreshNativeAd loads into it, and adContainer
        // must be found before its listener can run.
        loadBannerAd();
        // The interstitial is created and loaded here whatever the AdConfig settings are;
        // showInterstitialAd checks those settings before showing it.
        loadInterstitialAd();
        adContainer = findViewById(R.id.ads_native_container);
        createNativeAd();
        refreshNativeAd();
        // The poem is loaded before the collections and buttons below are set up, but renderPoem,
        // which needs all of them, runs last.
        loadPoem(num);

        blankAnswers = new HashMap();
        blankViews = new Vector();

        slotFilled = new HashMap();
        wordSlotIds = new Vector();
        answerChars = new Vector();
        extraChars = new Vector();
        sentences = new ArrayList<String>();

        mediaPlayer = new MediaPlayer();
        sectionPoem = new Poem();
        startButton = findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A missing or unreadable audio asset makes playAudio throw; the error is
                    // printed and the screen carries on without sound.
                    playAudio();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        stopButton = findViewById(R.id.stopButton);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImageButton upButton = findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // At the first poem nothing new is loaded, but the page is still re-rendered,
                    // which picks new random blanks or a new background.
                    if (poemIndex > 0) {
                        poemIndex--;
                        //读取poem
                        loadPoem((String) poemIds.get(poemIndex));
                        // Stops the previous poem's audio so it does not keep playing over the
                        // newly shown poem.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                    }
                    // Makes a game in progress start again from the first section of the newly
                    // shown poem.
                    forceNextSection = false;
                    renderPoem();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImageButton downButton = findViewById(R.id.downButton);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Bounds the index to the last id; at the end only the re-render happens.
                    if (poemIndex < poemIds.size() - 1) {
                        poemIndex++;
                        //读取poem
                        loadPoem((String) poemIds.get(poemIndex));
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                    }
                    forceNextSection = false;
                    renderPoem();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button rtnButton = findViewById(R.id.rtnButton);
        rtnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Returns RESULT_CANCELED with the intent that started this screen.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        Button examButton = findViewById(R.id.examButton);
        examButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button activeButton = (Button) v;
                Button inactiveButton = findViewById(R.id.gameButton);
                // The label says which state the button is in: "测验" means the test is off, so a
                // tap switches into test mode and relabels the button "古诗" as its way back.
                if (activeButton.getText().toString().equals("测验")) {
                    currentMode = examModeCode;
                    activeButton.setText("古诗");
                } else {
                    currentMode = defaultModeCode;
                    activeButton.setText("测验");
                }
                // Resetting the other mode button's label keeps only one of test and game active,
                // so its next tap starts that mode again.
                inactiveButton.setText("游戏");
                forceNextSection = false;
                renderPoem();
            }
        });

        lookButton = findViewById(R.id.lookButton);
        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the test mode has hint blanks; in other modes the button is hidden and does
                // nothing.
                if (examModeCode == currentMode) {
                    // 显示第一个空白填空的答案
                    for (int i = 0; i < blankViews.size(); i++) {
                        EditText e = (EditText) blankViews.get(i);
                        // Fills the first blank whose text, with ASCII spaces removed, is empty;
                        // each tap reveals one more answer in display order.
                        if (stripSpaces(e.getEditableText().toString()).equals("")) {
                            e.setText(((BlankAnswer) blankAnswers.get(e.getId())).original);
                            break;
                        }
                    }
                }
            }
        });

        Button gameButton = findViewById(R.id.gameButton);
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button activeButton = (Button) v;
                Button inactiveButton = findViewById(R.id.examButton);
                // Same toggle rule as the test button, switching between the game and the reading
                // page.
                if (activeButton.getText().toString().equals("游戏")) {
                    currentMode = gameModeCode;
                    activeButton.setText("古诗");
                } else {
                    currentMode = defaultModeCode;
                    activeButton.setText("游戏");
                }
                inactiveButton.setText("测验");
                forceNextSection = false;
                renderPoem();
            }
        });

        renderPoem();
    }

    /**
     * Each load replaces the shown ad: the previous view is destroyed, the container is emptied,
     * and the first ad of the batch is added and rendered. refreshNativeAd requests one ad per
     * load. -1 asks for the container's full width and -2 for an automatic height, since onCreate
     * runs this before the views are laid out.
     */
    private void createNativeAd() {
        nativeAd = new NativeExpressAD(this, new ADSize(-1, -2), "YOUR_NATIVE_EXPRESS_POS_ID", new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i(TAG, "onADLoaded: " + list.size());
                // The old ad view is destroyed and the container emptied before the new one is
                // added, so only one native ad is ever shown.
                if (nativeAdView != null) {
                    nativeAdView.destroy();
                }
                if (adContainer.getVisibility() != View.VISIBLE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                nativeAdView = list.get(0);
                adContainer.addView(nativeAdView);
                nativeAdView.render();

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onRenderSuccess");
            }

            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onADClicked: " + nativeExpressADView.toString());
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onADClosed");
                // Closing the ad removes it and hides the container; the next refreshNativeAd with
                // a loaded ad makes the container visible again.
                if (adContainer != null && adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onADLeftApplication");
            }
        });
    }

    private void loadInterstitialAd() {
        // Created once per activity; later loads are requested by showInterstitialAd.
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(this,
                    "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
                @Override
                public void onNoAD(AdError error) {
                    String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg());
                    Log.i(TAG, msg);
                }

                @Override
                public void onADReceive() {
                    Log.i(TAG, "receive spotad");
                    // showInterstitialAd reads this flag to decide between showing the ad and
                    // asking for another.
                    AdConfig.setInterstitialReady(true);
                }

                @Override
                public void onVideoCached() {
                    Log.i(TAG, "onVideoCached");
                }

                @Override
                public void onADExposure() {
                    Log.i(TAG, "onADExposure");
                }

                @Override
                public void onADClicked() {
                    Log.i(TAG, "onADClicked");
                }

                @Override
                public void onADClosed() {
                    Log.i(TAG, "onADClosed");
                }

                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onRenderFail() {

                }

                @Override
                public void onADOpened() {
                    Log.i(TAG, "onADOpened");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(TAG, "onADLeftApplication");
                }
            });

            interstitialAd.loadAD();
            interstitialLoadRequested = true;
        }
    }

    // 判断chars
    private boolean isPunctuation(String s) {
        // Compares the whole string with each mark, so only a single-character string matching one
        // entry returns true.
        boolean ret = false;
        for (int i = 0; i < punctuationMarks.length; i++) {
            if (s.equals(punctuationMarks[i])) {
                ret = true;
            }
        }
        return ret;
    }

    private void playAudio() throws IOException {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // setDataSource is only allowed on an idle player, so reset is needed after a previous
        // play or stop.
        mediaPlayer.reset();
        // AssetManager.openFd only works for assets stored uncompressed; the descriptor is closed
        // once setDataSource returns, after which the player no longer needs it.
        try (AssetFileDescriptor assetFileDescriptor = getAssets().openFd(poem.getAudioPath())) {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
        }
        // prepare blocks until the audio is ready, so start can follow at once.
        mediaPlayer.prepare();
        mediaPlayer.setLooping(false); // 不循环播放
        mediaPlayer.start();
    }

    // 取消已经选择的文字
    private void returnWordToSlot(View v) {
        // Tapping a filled answer slot moves its character back to the tile it came from and frees
        // the slot; tapping an empty slot does nothing.
        if (slotFilled.containsKey(v.getId())) {
            // get the letter
            TextView wordSource = findViewById(((BlankSlot) slotFilled.get(v.getId())).getSourceId());
            TextView wordTarget = (TextView) v;
            wordSource.setText(wordTarget.getText().toString());
            wordTarget.setText("");
            slotFilled.remove(v.getId());
        }
    }

    private void fillBlankSlot(View v) {
        // Moves the tapped tile's character into the first empty answer slot in reading order and
        // blanks the tile. j keeps the chosen slot's id, or -1 when every slot is filled.
        TextView wordSource = (TextView) v;
        BlankSlot slot = new BlankSlot();
        int j = -1;  // array slot position
        for (int i = 0; i < wordSlotIds.size(); i++) {
            int id = (Integer) wordSlotIds.get(i);
            TextView wordTarget = findViewById(id);
            if (wordTarget.getText().toString().length() == 0) {
                j = wordTarget.getId();
                wordTarget.setText(wordSource.getText());
                wordSource.setText("");
                break;
            }
        }
        // The record is keyed by slot id so returnWordToSlot can find the source tile from the
        // tapped slot.
        if (j > -1) {
            slot.setSourceId(v.getId());
            slot.setTargetId(j);
            slot.setText(wordSource.getText().toString());
            slotFilled.put(j, slot);
        } else {
            Toast toast = Toast.makeText(this, "finish", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // 每轮题目render
    private void renderPoem() {
        // Every render, including each mode switch and next section, requests a banner load and
        // may show an interstitial.
        loadBannerAd();
        showInterstitialAd();
        LinearLayout poemLayout = findViewById(R.id.detailmainView1);
        int pix = poem.getBackgroundIndex();
        // backgroundIndex is 1-based for type "B"; other types ignore it and get a random
        // background.
        int b = poemType.equals("B") ? poemImageRes[pix - 1] : backgroundRes[randomBackgroundIndex()];
        poemLayout.setBackgroundResource(b);
        contentLayout = findViewById(R.id.detail_Layout);
        // Each mode builds its page from an empty layout, so views from the previous mode or
        // section never remain.
        contentLayout.removeAllViewsInLayout();
        answerChecked = false;
        answersRevealed = false;
        if (poemType.equals("B")) {
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
        }
        // The reading page creates fresh views each time; the test and game modes later reuse
        // titleView and subtitleView from here, which works because the screen starts in this
        // mode.
        if (defaultModeCode == currentMode) {
            lookButton.setVisibility(View.GONE);
            titleView = new TextView(this);
            subtitleView = new TextView(this);
            bodyView = new TextView(this);
            authorHeadingView = new TextView(this);
            authorView = new TextView(this);
            annotationHeadingView = new TextView(this);
            annotationView = new TextView(this);
            translationHeadingView = new TextView(this);
            translationView = new TextView(this);
            fillerViewOne = new TextView(this);
            fillerViewTwo = new TextView(this);
            bodyView.setLineSpacing(0, 1.5f);
            titleView.setTextColor(0xff323232);
            subtitleView.setTextColor(0xff323232);
            bodyView.setTextColor(0xff323232);
            authorHeadingView.setTextColor(0xff323232);
            authorView.setTextColor(0xff323232);
            annotationHeadingView.setTextColor(0xff323232);
            annotationView.setTextColor(0xff323232);
            translationHeadingView.setTextColor(0xff323232);
            translationView.setTextColor(0xff323232);
            fillerViewOne.setTextColor(0xff323232);
            fillerViewTwo.setTextColor(0xff323232);
            // Render poem title
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(titleTextSize);
            titleView.setText(poem.getTitle() + "\n");

            // Render poem subtitle or foreword
            subtitleView.setGravity(Gravity.RIGHT);
            subtitleView.setTextSize(subtitleTextSize);
            subtitleView.append(poem.getSubtitle() + "\n");

            // The poem's alignment field "l" means left-aligned lines; any other value centers
            // them.
            if (poem.getAlignment().equals("l"))
                bodyView.setGravity(Gravity.LEFT);
            else
                bodyView.setGravity(Gravity.CENTER);

            bodyView.setTextSize(poemType.equals("B")?bodyTextSizeLarge:smallTextSize);

            // Splits the body on newlines; StringTokenizer drops empty lines and each line is
            // trimmed before being added.
            StringTokenizer strTokens = new StringTokenizer(poem.getBody(), "\n");
            while (strTokens.hasMoreTokens()) {
                bodyView.append(strTokens.nextToken().trim() + "\n");
            }

            // Render poem author intro heading.
            authorHeadingView.setGravity(Gravity.LEFT);
            authorHeadingView.setTextSize(headingTextSize);
            authorHeadingView.append("\n作者简介\n");

            // Render poem author intro
            authorView.setTextSize(sectionTextSize);
            authorView.append(poem.getAuthorBio() + "\n");

            // Render line-annotation heading.
            annotationHeadingView.setTextSize(headingTextSize);
            annotationHeadingView.append("\n注词释义\n");

            // Render line-annotation
            annotationView.setTextSize(sectionTextSize);
            annotationView.append(poem.getAnnotation() + "\n");

            translationHeadingView.setTextSize(headingTextSize);
            translationHeadingView.append("\n古诗今译\n");

            translationView.setTextSize(sectionTextSize);
            translationView.append(poem.getTranslation() + "\n");

            // Two one-pixel views act as dividers, one above the author section and one above the
            // annotations.
            TextView view1 = new TextView(this);
            view1.setHeight(1);
            view1.setBackgroundColor(0xFFBABABA);
            TextView view2 = new TextView(this);
            view2.setHeight(1);
            view2.setBackgroundColor(0xFFB0E0E6);

            contentLayout.addView(titleView);
            contentLayout.addView(subtitleView);
            contentLayout.addView(bodyView);
            contentLayout.addView(view1);
            contentLayout.addView(authorHeadingView);
            contentLayout.addView(authorView);
            contentLayout.addView(view2);
            contentLayout.addView(annotationHeadingView);
            contentLayout.addView(annotationView);
            contentLayout.addView(translationHeadingView);
            contentLayout.addView(translationView);
            contentLayout.addView(fillerViewOne);
            contentLayout.addView(fillerViewTwo);

            refreshNativeAd();
        } else if (examModeCode == currentMode) {
            // Test mode keeps the native ad visible below the questions, unlike the game, which
            // hides it.
            refreshNativeAd();
            adContainer.setVisibility(View.VISIBLE);
            lookButton.setVisibility(View.VISIBLE);
            // subtitleView is filled with append, so both reused views are cleared first or the
            // text would accumulate on each test render.
            titleView.setText("");
            subtitleView.setText("");
            // Render poem title
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(titleTextSize);
            titleView.setText(poem.getTitle() + "\n");

            // Render poem subtitle or foreword
            subtitleView.setGravity(Gravity.RIGHT);
            subtitleView.setTextSize(subtitleTextSize);
            subtitleView.append(poem.getSubtitle() + "\n");

            contentLayout.addView(titleView);
            contentLayout.addView(subtitleView);
            // 随机选出一半的句子作为填空
            StringTokenizer st = new StringTokenizer(poem.getWords(), "|");
            // Blanks half the sentences, rounded down: 7 sentences give 3 blanks and a single
            // sentence gives none.
            blankCount = st.countTokens()/2;
            Random generator = new Random();
            int loopCount = 0;
            blankAnswers.clear();
            blankViews.clear();
            // Draws random positions until blankCount distinct ones are marked; countTokens still
            // gives the full count here because no token has been consumed yet.
            while (loopCount < blankCount) {
                int key = generator.nextInt(st.countTokens()) + 100;
                if (!blankAnswers.containsKey(key)) {
                    blankAnswers.put(key, "");
                    loopCount++;
                }
            }
            // position counts tokens in order, so key position + 100 matches the keys drawn above
            // and each blank's EditText id is that key.
            int position = 0;
            while (st.hasMoreTokens()) {
                int key = position + 100;
                if (blankAnswers.containsKey(key)) {
                    EditText entry = new EditText(this);
                    entry.setBackgroundResource(R.drawable.bg_edittext);
                    String tvAnswer = st.nextToken();
                    // The answer is kept twice: the original for showing and a punctuation-free
                    // form for comparing.
                    String normalized = stripPunctuation(tvAnswer);
                    blankAnswers.put(key, new BlankAnswer(tvAnswer, normalized));
                    entry.setId(key);
                    contentLayout.addView(entry);
                    blankViews.add(entry);
                } else {
                    TextView tv = new TextView(this);
                    tv.setTextColor(0xff323232);
                    tv.setTextSize(sectionTextSize);
                    tv.setText(st.nextToken());
                    contentLayout.addView(tv);
                }
                position++;
            }
            //space
            TextView view5 = new TextView(this);
            view5.setText(" ");
            contentLayout.addView(view5);

            //answerButton
            answerButton = new Button(this);
            answerButton.setBackgroundResource(R.drawable.custom_button);
            answerButton.setTextSize(sectionTextSize + 1);
            answerButton.setText("答案");
            // create new handler event
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int countCorrects = 0;
                    if (!answerChecked) {
                        for (int i = 0; i < blankViews.size(); i++) {
                            EditText ev = (EditText) blankViews.get(i);
                            // Input is compared with ASCII spaces and punctuation removed, so
                            // "床前明月光，" typed without its comma still counts as correct.
                            String tvInput = stripSpaces(ev.getEditableText().toString());
                            String tvAnswer = ((BlankAnswer) blankAnswers.get(ev.getId())).normalized;
                            String original = ((BlankAnswer) blankAnswers.get(ev.getId())).original;
                            int color = Color.BLACK;
                            // A wrong blank is replaced by the correct sentence in red; a right
                            // one stays as typed in blue.
                            if (!stripPunctuation(tvInput).equals(tvAnswer)) {
                                color = Color.RED;
                                ev.setText(original);
                            }else{
                                countCorrects++;
                                color = Color.BLUE;
                            }
                            ev.setTextColor(color);
                        }
                        // The right image appears only when every blank was correct.
                        showRewardImage(countCorrects == blankCount?rightImageIds[randomIndex(1)]:
                                wrongImageIds[randomIndex(2)]);
                        answerChecked = true;
                    }
                }
            });
            contentLayout.addView(answerButton);
        } else if (gameModeCode == currentMode) {
            // The game hides the hint button and the native ad before building the tile page.
            lookButton.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            buildSentencePage();
        }
    }

    /**
     * Removes only ASCII spaces; full-width spaces and other whitespace remain.
     */
    private String stripSpaces(String oldVal) {
        StringBuffer newVal = new StringBuffer();
        for (int i = 0; i < oldVal.length(); i++) {
            if (oldVal.charAt(i) != ' ') {
                newVal.append(oldVal.charAt(i));
            }
        }
        return newVal.toString();
    }


    /**
     * Same result as stripSpaces, done with String.replace.
     */
    private String removeSpaces(String oldVal) {
        String[] display = new String[]{" "};
        String newVal = oldVal;
        for (int i = 0; i < display.length; ++i) {
            newVal = newVal.replace(display[i], "");
        }
        return newVal;
    }

    /**
     * Asks for one ad per call; onADLoaded then puts it in adContainer.
     */
    private void refreshNativeAd() {
        if (AdConfig.isAdEnabled()) {
            // 一次拉取1个广告
            nativeAd.loadAD(1);
        }
    }

    private void loadBannerAd() {
        // The banner view is made and added to its container only on the first call; every call
        // after that requests a new ad into it.
        if (AdConfig.isAdEnabled() && AdConfig.getAdType() == AdType.GDT) {
            if (bannerAd == null) {
                bannerContainer = this.findViewById(R.id.adLayout_pmdetail_gdt);
                bannerAd = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg());
                        Log.i(TAG, msg);
                    }

                    @Override
                    public void onADReceive() {
                        Log.i(TAG, "onADReceive");
                    }

                    @Override
                    public void onADExposure() {
                        Log.i(TAG, "onADExposure");
                    }

                    @Override
                    public void onADClosed() {
                        Log.i(TAG, "onADClosed");
                    }

                    @Override
                    public void onADClicked() {
                        Log.i(TAG, "onADClicked");
                    }

                    @Override
                    public void onADLeftApplication() {
                        Log.i(TAG, "onADLeftApplication");
                    }
                });

                bannerContainer.addView(bannerAd, bannerLayoutParams());
            }

            bannerAd.loadAD();
        }
    }

    private FrameLayout.LayoutParams bannerLayoutParams() {
        // Fills the screen width with a height of width / 6.4, so a 1080-pixel-wide screen gives a
        // 1080 × 169 banner.
        Point windowSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(windowSize);
        return new FrameLayout.LayoutParams(
                windowSize.x, Math.round(windowSize.x / 6.4f));
    }

    private void showInterstitialAd() {
        // When an ad is ready it is shown and both flags cleared, so the next render starts a new
        // load; when none is ready and no load is pending, one is requested.
        if (AdConfig.isInterstitialEnabled()) {
            if (AdConfig.isInterstitialReady()) {
                if (AdConfig.getInterstitialType() == AdType.GDT) {
                    interstitialAd.show();
                    AdConfig.setInterstitialReady(false);
                    interstitialLoadRequested = false;
                }
            } else {
                if (AdConfig.getInterstitialType() == AdType.GDT &&
                        !interstitialLoadRequested) {
                    interstitialAd.loadAD();
                    interstitialLoadRequested = true;
                }
            }
        }
    }

    // 产生唐诗中（去掉标点符号）文字及额外附加文字
    private void shuffleWords(Vector scrambledchars) {
        // Builds the tile pool: every answer character plus filler characters from extraChars,
        // enough to make the count a multiple of six.
        Vector chars = new Vector(answerChars);
        // For 14 answer characters, 14 % 6 = 2, so 4 fillers are added, making 18 tiles in 3 rows;
        // if extraChars holds fewer characters, fewer are added.
        int overflowSize = answerChars.size() % 6;
        int lines = 0;
        int numberofExtraChars = 0;
        if (overflowSize == 0) {
            lines = answerChars.size() / 6;
        } else {
            lines = (answerChars.size() / 6) + 1;
            numberofExtraChars = 6 - answerChars.size() % 6;
        }
        if (numberofExtraChars > 0) {
            int count = 0;
            for (int i = 0; i < extraChars.size(); i++) {
                String word = (String) extraChars.get(i);
                // break only leaves the inner loop, but the count check stops any further
                // characters from later sentences being added.
                for (int j = 0; j < word.length(); j++) {
                    String voc = String.valueOf(word.charAt(j));
                    if (count < numberofExtraChars) {
                        chars.add(voc);
                        count++;
                    } else {
                        break;
                    }
                }
            }
        }
        HashMap usedLetters = new HashMap();
        Random generator = new Random();
        int loopCount = 0;
        // Draws random indices and keeps only unused ones, so every pool character is added to
        // scrambledchars exactly once in random order.
        while (loopCount < chars.size()) {
            int idx = generator.nextInt(chars.size());
            if (!usedLetters.containsKey(idx)) {
                usedLetters.put(idx, "");
                scrambledchars.add(chars.get(idx));
                loopCount++;
            }
        }
        System.out.println("lines=" + lines);
    }

    //去除标点符号，以便答案判断
    private String stripPunctuation(String origStr) {
        // Removes every occurrence of each mark, including spaces, so "春眠，不觉晓。" becomes "春眠不觉晓".
        for (int i = 0; i < punctuationMarks.length; ++i) {
            origStr = origStr.replace(punctuationMarks[i], "");
        }
        return origStr;
    }

    /**
     * Mode 1 picks from rightImageIds and mode 2 from wrongImageIds. Any other mode returns 0.
     */
    public int randomIndex(int mode) {
        Random generator = new Random();
        int position = 0;
        if (mode == 1) {
            position = generator.nextInt(rightImageIds.length);
        }
        if (mode == 2) {
            position = generator.nextInt(wrongImageIds.length);
        }
        return position;
    }

    /**
     * Example: 30 dp at density 3.0 gives 90 px.
     */
    public float dpToPx(int unit, float dp) {
        // Uses the system resources when no base context is attached yet.
        Context context = getBaseContext();
        Resources r;
        if (context == null) {
            r = Resources.getSystem();
        } else r = context.getResources();
        float px = TypedValue.applyDimension(unit, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Compares each answer slot with the character at the same index in answerChars; wrong or
     * empty slots get the right character in red, and any mismatch makes the result image a wrong
     * one.
     */
    private void checkAnswers() {
        if (!answersRevealed) {
            int correct = 1;
            for (int i = 0; i < wordSlotIds.size(); i++) {
                int id = (Integer) wordSlotIds.get(i);
                TextView view = findViewById(id);
                String tvInput = view.getText().toString();
                String answer = (String) answerChars.get(i);
                if (!tvInput.equals(answer)) {
                    view.setText(answer);
                    view.setTextColor(Color.RED);
                    correct = 0;
                }
            }
            showRewardImage(correct == 1 ? rightImageIds[randomIndex(1)] : wrongImageIds[randomIndex(2)]);
            answersRevealed = true;
        }
    }

    //加载当前类型的poem id列表
    private void loadPoemIds() {
        // Reads the ids of all poems of poemType, in id order, from the app's bundled SQLite file.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString() + "database/tangsongpm1.db3", null);
        Cursor cur = db.rawQuery("select id from StuPoem where poemtype=? order by id",
                new String[]{String.valueOf(poemType)});
        while (cur.moveToNext()) {
            poemIds.add(String.valueOf(cur.getInt(0)));
        }
        cur.close();
        db.close();
    }

    //加载poem
    private void loadPoem(String poemId) {
        // Opens the same database and reads the row for poemId, building a new Poem from it by
        // column position.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString() + "database/tangsongpm1.db3", null);
        Cursor cur = db.rawQuery("select * from StuPoem where id=?", new String[]{String.valueOf(poemId)});
        // The id is the key, so at most one row is expected; with several rows the last one would
        // win.
        while (cur.moveToNext()) {
            poem = new Poem();
            poem.setId(cur.getInt(0));
            poem.setTitle(AdConfig.convertText(cur.getString(1)));
            poem.setAlignment(cur.getString(2));
            poem.setAuthor(AdConfig.convertText(cur.getString(3)));
            poem.setAuthorBio(cur.getString(4));
            poem.setSubtitle(cur.getString(5));
            poem.setBody(cur.getString(6));
            poem.setAnnotation(cur.getString(7));
            poem.setTranslation(cur.getString(8));
            poem.setAnnotationText(AdConfig.convertText(cur.getString(9)));
            poem.setTranslationText(AdConfig.convertText(cur.getString(10)));
            poem.setWords(cur.getString(11));
            poem.setBackgroundIndex(cur.getInt(13));
            poem.setAudioPath(cur.getString(14));
        }
        cur.close();
        db.close();
    }

    private int randomBackgroundIndex() {
        // Picks any index of backgroundRes with equal chance.
        return new Random().nextInt(backgroundRes.length);
    }

    public void showRewardImage(int drawId) {
        ImageView imgView = new ImageView(DetailActivity.this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawId);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Scales to 100 dp wide and 100·h/w dp high, with integer division before conversion: a
        // 200 × 300 bitmap gives 100 × 150 dp, a 300 × 200 bitmap 100 × 66 dp.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 100), (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 100 * h / w), false);
        imgView.setImageBitmap(bitmap);
        imgView.setBackgroundColor(Color.TRANSPARENT);
        // The image is shown as the view of a short toast rather than placed in the layout.
        Toast toast = new Toast(DetailActivity.this);
        toast.setView(imgView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the three ad objects and the player when the screen is destroyed.
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * The marks removed by stripPunctuation and matched by isPunctuation, both full-width and
     * ASCII, including the space.
     */
    String[] punctuationMarks = new String[]{
            "，", "。", "?", "！", " ", "？", ",", ";", ":", "：", "；", "\"", "、", "”", "“"
    };

    /**
     * Holds only the current section's sentence text for the game; advanceSection rewrites it
     * before each section is built.
     */
    private Poem sectionPoem;

    /**
     * Clears all game state for a new page; only a fresh start refills sentences and returns to
     * the first section.
     */
    void buildSentencePage() {
        blankViews.clear();
        blankAnswers.clear();
        answerChars.clear();
        wordSlotIds.clear();
        slotFilled.clear();
        extraChars.clear();
        // With forceNextSection set, sentences and sectionIndex are kept so renderSection moves on
        // to the next section.
        if (!forceNextSection) {
            sentences.clear();
            sectionIndex = 0;
            //获取句子堆栈
            StringTokenizer st = new StringTokenizer(poem.getWords(), "|");
            while (st.hasMoreTokens()) {
                String phrase = st.nextToken();
                sentences.add(phrase);
                System.out.println("qj:111 " + phrase);
            }
            System.out.println("qj:111 size= " + sentences.size());
        }
        renderSection();
    }

    /**
     * Chooses the sentences of the next section into sectionPoem.text and moves sectionIndex past
     * them.
     */
    void advanceSection() {
        sectionPoem.text = "";
        // Short poems are shown whole and sectionIndex stays 0, which also keeps the "继续" button
        // and the completed-sentences panel hidden.
        if (sentences.size() <= sentenceThreshold) {
            //句子不多时全部显示
            sectionPoem.text = poem.text;
            sectionIndex = 0;
        } else {
            // Every section except the last has exactly sentencesPerSection sentences, joined with
            // '|'.
            if (sectionIndex < (sentences.size() / sentencesPerSection) - 1) {
                //按每段句子数显示,prepare the phrase
                for (int i = 0; i < sentencesPerSection; i++) {
                    if (i == sentencesPerSection - 1) {
                        sectionPoem.text += sentences.get(sectionIndex * sentencesPerSection + i);
                    } else {
                        sectionPoem.text += sentences.get(sectionIndex * sentencesPerSection + i) + "|";
                    }
                }
            } else if (sectionIndex == (sentences.size() / sentencesPerSection) - 1) {
                //使剩下的句子全部显示
                int numberOfPhrases = sentencesPerSection + sentences.size() % sentencesPerSection;
                for (int i = 0; i < numberOfPhrases; i++) {
                    if (i == numberOfPhrases - 1) {
                        sectionPoem.text += sentences.get(sectionIndex * sentencesPerSection + i);
                    } else {
                        sectionPoem.text += sentences.get(sectionIndex * sentencesPerSection + i) + "|";
                    }
                }
            }
            sectionIndex++;
        }
    }

    /**
     * Text sizes in sp, as TextView.setTextSize takes them.
     */
    int sectionTextSize = 16, annotationTextSize = 15, titleTextSize = 22,
            smallTextSize = 20, subtitleTextSize = 15, headingTextSize = 18, bodyTextSizeLarge = 17;

    /**
     * Builds one game page: the title, a panel of sentences from earlier sections, the current
     * section as rows with blanks, the shuffled tiles and the buttons.
     */
    void renderSection() {
        // 之前各段已完成的句子
        StringBuffer line = new StringBuffer();
        // Collects the sentences of sections already played before advanceSection moves
        // sectionIndex on: with sectionIndex 1 this joins sentences 0–3.
        for (int i = 0; i < (sentencesPerSection * sectionIndex); i++) {
            line.append(sentences.get(i));
        }
        advanceSection();

        titleView.setText("");
        // Render poem title
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(titleTextSize);
        titleView.setText(poem.getTitle() + "\n");
        contentLayout.addView(titleView);

        // Render section text: 显示上一轮的已完成句子.
        sectionTextView = new TextView(DetailActivity.this);
        LinearLayout sectionTextViewBackground = new LinearLayout(DetailActivity.this);
        sectionTextViewBackground.setOrientation(LinearLayout.HORIZONTAL);
        sectionTextViewBackground.setBackgroundResource(R.drawable.shape_background);
        sectionTextViewBackground.setPadding(2, 5, 2, 5);
        sectionTextView.setText(line.toString());
        sectionTextView.setTextSize(annotationTextSize);
        sectionTextViewBackground.addView(sectionTextView);
        contentLayout.addView(sectionTextViewBackground);
        // After advanceSection, sectionIndex is 0 for a short poem and 1 on the first section,
        // when nothing has been completed, so the panel is hidden in both cases.
        if (sectionIndex == 0 || sectionIndex == 1) {
            sectionTextViewBackground.setVisibility(View.GONE);
        } else {
            sectionTextViewBackground.setVisibility(View.VISIBLE);
        }

        TextView tv0 = new TextView(this);
        tv0.setText(" ");
        contentLayout.addView(tv0);

        // 完成当前段落
        StringTokenizer st = new StringTokenizer(sectionPoem.getWords(), "|");
        // Half the section's sentences become blanks, rounded down, chosen the same way as in the
        // test mode.
        blankCount = st.countTokens()/2;
        Random generator = new Random();
        int loopCount = 0;
        while (loopCount < blankCount) {
            int key = generator.nextInt(st.countTokens()) + slotIdBase;
            if (!blankAnswers.containsKey(key)) {
                blankAnswers.put(key, "");
                loopCount++;
            }
        }
        // maxLen is the longest sentence length with spaces removed, and at least 1, so every row
        // can be padded to the same number of cells.
        StringTokenizer lengthTokens = new StringTokenizer(sectionPoem.getWords(), "|");
        int maxLen = 1;
        while (lengthTokens.hasMoreTokens()) {
            String line0 = removeSpaces(lengthTokens.nextToken());
            if (maxLen < line0.length()) {
                maxLen = line0.length();
            }
        }
        int position = 0;
        int count = 1;
        while (st.hasMoreTokens()) {
            TableLayout tableLayout = new TableLayout(this);
            tableLayout.setColumnStretchable(0, true);
            // Every row gets maxLen + 2 cells, so the empty first view is column 0 and the closing
            // view is column maxLen + 1; stretching both centers the row.
            tableLayout.setColumnStretchable(maxLen + 1, true);
            TableRow tableRow = new TableRow(this);
            int key = position + slotIdBase;
            TextView tv1 = new TextView(this);
            TextView tv2 = new TextView(this);
            tableRow.addView(tv1);

            if (blankAnswers.containsKey(key)) {
                String tvAnswer = removeSpaces(st.nextToken());
                //针对一句诗，用一个tableRow实现
                for (int j = 0; j < tvAnswer.length(); j++) {
                    String voc = String.valueOf(tvAnswer.charAt(j));
                    // Punctuation inside a blank sentence is shown as plain text and gets no
                    // answer slot.
                    if (isPunctuation(voc)) {
                        TextView markView = new TextView(this);
                        markView.setText(voc);
                        markView.setTextColor(0xff323232);
                        markView.setTextSize(sectionTextSize);
                        tableRow.addView(markView);
                    } else {
                        TextView slotView = new TextView(this);
                        slotView.setBackgroundResource(R.drawable.word_shape);
                        slotView.setWidth((int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 30));
                        slotView.setGravity(Gravity.CENTER);
                        slotView.setText("");
                        slotView.setTextColor(0xff323232);
                        slotView.setTextSize(sectionTextSize);
                        // count runs across all blank sentences of the section, so the slot ids
                        // and the order of answerChars follow reading order.
                        slotView.setId(count + slotIdBase);
                        slotView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                returnWordToSlot(v);
                            }
                        });
                        tableRow.addView(slotView);
                        answerChars.add(voc);
                        wordSlotIds.add(slotView.getId());
                        count++;
                    }
                }
                System.out.println("sentence.length is " + tvAnswer.length() + ",maxLen is " + maxLen);
                // Shorter blank sentences get empty cells so their closing view lands in the
                // stretched last column.
                if (tvAnswer.length() < maxLen) {
                    for (int j = 0; j < maxLen - tvAnswer.length(); j++) {
                        TextView paddingView = new TextView(this);
                        System.out.println("create idle view j=" + j);
                        tableRow.addView(paddingView);
                    }
                }
                tableRow.addView(tv2);
            } else {
                String tvAnswer = st.nextToken();
                //用一个TextView实现，与后面view占宽度一致
                TextView tv = new TextView(this);
                tv.setText(tvAnswer);
                tv.setTextSize(sectionTextSize);
                tv.setTextColor(0xff323232);
                tableRow.addView(tv);
                //实现宽度占位view
                for (int k = 0; k < maxLen - 1; k++) {
                    TextView paddingView = new TextView(this);
                    tableRow.addView(paddingView);
                }
                tableRow.addView(tv2);
                String strTemp = stripPunctuation(tvAnswer);
                // Its characters, without punctuation, become the filler tiles that shuffleWords
                // may add to the pool.
                extraChars.add(strTemp);
            }
            tableLayout.addView(tableRow);
            contentLayout.addView(tableLayout);
            position++;
        }
        TextView tv1 = new TextView(this);
        tv1.setText(" ");
        TextView tv2 = new TextView(this);
        tv2.setHeight(1);
        tv2.setBackgroundColor(0xFF000000);
        TextView tv3 = new TextView(this);
        tv3.setText(" ");
        contentLayout.addView(tv1);
        contentLayout.addView(tv2);
        contentLayout.addView(tv3);

        // 打乱的备选文字，每行6个
        Vector words = new Vector();
        shuffleWords(words);
        TableLayout tableLayout = new TableLayout(this);
        tableLayout.setColumnStretchable(0, true);
        tableLayout.setColumnStretchable(7, true);
        // Rows of six tiles, rounded up: 18 tiles give 3 rows and 19 give 4.
        int lines = (words.size() % 6 == 0 ? words.size() / 6 : words.size() / 6 + 1);
        int tileCount = 1;
        for (int i = 0; i < lines; i++) {
            TableRow tableRow = new TableRow(this);
            TextView rowStart = new TextView(this);
            tableRow.addView(rowStart);
            // Takes tiles i·6 up to the smaller of (i+1)·6 and the tile count, so the last row may
            // be shorter.
            for (int j = i * 6; j < ((i + 1) * 6 > words.size() ? words.size() : (i + 1) * 6); j++) {
                String voc = (String) words.get(j);
                TextView tileView = new TextView(this);
                tileView.setTextColor(0xff323232);
                tileView.setBackgroundResource(R.drawable.word_shape);
                tileView.setWidth((int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 35));
                tileView.setHeight((int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 35));
                tileView.setGravity(Gravity.CENTER);
                tileView.setText(voc);
                tileView.setTextSize(sectionTextSize);
                // Tile ids start 100 above the slot ids, which keeps fillBlankSlot's source ids
                // apart from the slot ids.
                tileView.setId(tileCount + slotIdBase + 100);
                tileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fillBlankSlot(v);
                    }
                });
                tableRow.addView(tileView);
                tileCount++;
            }

            TextView tv4 = new TextView(this);
            tableRow.addView(tv4);
            tableLayout.addView(tableRow);
        }
        contentLayout.addView(tableLayout);
        TextView view6 = new TextView(this);
        view6.setText(" ");
        contentLayout.addView(view6);

        LinearLayout buttonBackground = new LinearLayout(DetailActivity.this);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonBackground.setOrientation(LinearLayout.HORIZONTAL);
        buttonBackground.setPadding(2, 5, 2, 5);
        buttonBackground.setLayoutParams(layoutParams2);
        buttonBackground.setGravity(Gravity.CENTER);

        //answerButton
        Button answerButton = new Button(this);
        answerButton.setBackgroundResource(R.drawable.custom_button);
        answerButton.setTextSize(sectionTextSize);
        answerButton.setText("答案");
        // create new handler event
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswers();
            }
        });
        buttonBackground.addView(answerButton);
        System.out.println("qj: secNum=" + sectionIndex + ",senList.size()/SEN_AMOUNT_IN_SEC=" + (sentences.size() / sentencesPerSection));
        // Shown only for sectioned poems while sections remain: with 10 sentences it appears after
        // section 0 (sectionIndex 1 < 2) and not after section 1.
        if ((sentences.size() > sentenceThreshold) && (sectionIndex < (sentences.size() / sentencesPerSection))) {
            // next section button
            Button nextSectionButton = new Button(this);
            nextSectionButton.setBackgroundResource(R.drawable.custom_button);
            nextSectionButton.setTextSize(sectionTextSize);
            nextSectionButton.setText("继续");
            // create new handler event
            nextSectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-rendering with the flag set keeps the sentence list and builds the next
                    // section.
                    forceNextSection = true;
                    renderPoem();
                }
            });
            buttonBackground.addView(nextSectionButton);
        }
        contentLayout.addView(buttonBackground);
        // 更新scrollView
        if (sectionIndex > 1) {
            handler.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }
}
