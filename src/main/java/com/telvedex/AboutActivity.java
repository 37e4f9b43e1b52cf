/*
 * Builds an about screen for the app. On creation it inflates a layout and may load a banner ad
 * into a container. It then adds version, description, feedback, email, policy-button and link
 * views into a linear layout in a fixed order. The policy button opens an alert dialog whose
 * confirm button writes a flag into a private preferences file, while its cancel button changes
 * nothing. The return button closes the screen with RESULT_CANCELED, and the banner view, created
 * at most once per activity instance, is destroyed in onDestroy.
 */
package com.telvedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * Fields are shared between lifecycle methods and listeners: showPrivacyDialog sets the preference
 * fields that the dialog's confirm listener later reads, and loadBannerAd sets the banner fields
 * that onDestroy releases.
 */
public class AboutActivity extends Activity {
    /**
     * Assigned only when the banner is first created, so it stays null while ads are off.
     */
    ViewGroup adContainer;
    SharedPreferences preferences;
    /**
     * Reassigned on each showPrivacyDialog call; the confirm listener reads this field when
     * clicked, so it uses the editor from the most recent call.
     */
    SharedPreferences.Editor preferencesEditor;
    /**
     * Null until loadBannerAd passes its ad checks; onDestroy relies on that null to skip cleanup.
     */
    UnifiedBannerView bannerView;
    String logTag = AboutActivity.class.getSimpleName();
    
    /**
     * Does nothing unless AdConfig reports ads enabled with type GDT. The first call creates the
     * banner and attaches it to the container; every qualifying call then requests an ad.
     */
    private void loadBannerAd() {
        if (AdConfig.isAdEnabled() && (AdConfig.getAdType() == AdType.GDT)) {
            // Stops repeated calls from creating a second banner and adding it to the same
            // container.
            if (bannerView == null) {
                adContainer = findViewById(R.id.adLayout_about_gdt);
                // The listener only logs events, so a failed load leaves the container holding an
                // empty banner view.
                bannerView = new UnifiedBannerView(this, "YOUR_GDT_PLACEMENT_ID",
                                                   new UnifiedBannerADListener() {
                                                       @Override
                                                       public void onNoAD(AdError error) {
                                                           // Formats the SDK's numeric error code and message
                                                           // into one log line.
                                                           String msg = String
                                                               .format(Locale.getDefault(),
                                                                       "onNoAD, error code: %d, error msg: %s",
                                                                       error.getErrorCode(),
                                                                       error.getErrorMsg());
                                                           Log.i(logTag, msg);
                                                       }
                                                       
                                                       @Override
                                                       public void onADReceive() {
                                                           Log.i(logTag, "onADReceive");
                                                       }
                                                       
                                                       @Override
                                                       public
                                                       void onADExposure() {
                                                           Log.i(logTag, "onADExposure");
                                                       }
                                                       
                                                       @Override
                                                       public void onADClosed() {
                                                           Log.i(logTag, "onADClosed");
                                                       }
                                                       
                                                       @Override
                                                       public
                                                       void onADClicked() {
                                                           Log.i(logTag, "onADClicked");
                                                       }
                                                       
                                                       @Override
                                                       public
                                                       void onADLeftApplication() {
                                                           Log.i(logTag, "onADLeftApplication");
                                                       }
                                                   }
                );
                // Must run after setContentView in onCreate, because the container is looked up
                // from the inflated layout.
                adContainer.addView(bannerView, createBannerLayoutParams());
            }
            // Sits outside the null check so each qualifying call asks for a fresh ad, even when
            // the view already exists.
            bannerView.loadAD();
        }
    }
    
    /**
     * Sizes the banner to the full display width with a width-to-height ratio of 6.4; for example,
     * a display 1080 px wide gives round(1080 / 6.4) = round(168.75) = 169 px high.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point size = new Point();
        // Fills size with the display's width and height in pixels.
        getWindowManager().getDefaultDisplay().getSize(size);
        return new FrameLayout.LayoutParams(size.x, Math.round(size.x / 6.4f));
    }
    
    // 弹出对话框
    public void showPrivacyDialog() {
        // MODE_PRIVATE limits the file to this app; the same file is reopened on each dialog
        // display.
        preferences = getSharedPreferences("myprivate", MODE_PRIVATE);
        
        // The editor is created before the dialog so the confirm listener can write through it
        // later.
        preferencesEditor = preferences.edit();
        preferences.getString("hasRead", "N");
        // The dialog is created empty and then filled in with title, message and buttons before
        // show.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("用户政策及隐私协议");
        dialog.setMessage("《" + getString(R.string.app_name)
                          + "》（作者：李华）尊重并保护所有使用服务用户的个人隐私权。"
                          + "1. 适用范围"
                          + "(a) 在您注册本应用帐号时，您根据本应用要求提供的个人注册信息；"
                          + "(b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；"
                          + "(c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。"
                          + "您了解并同意，以下信息不适用本隐私权政策："
                          + "(a) 您在使用本应用平台提供的搜索服务时输入的关键字信息；"
                          + "(b) 本应用收集到的您在本应用发布的有关信息数据，包括但不限于参与活动、成交信息及评价详情；"
                          + "(c) 违反法律规定或违反本应用规则行为及本应用已对您采取的措施。"
                          + "2. 信息使用"
                          + "(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和本应用（含本应用关联公司）单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些资料。"
                          + "(b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。"
                          + "3. 信息披露"
                          + "在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息："
                          + "(a) 经您事先同意，向第三方披露；"
                          + "(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；"
                          + "(c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；"
                          + "(d) 如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；"
                          + "(e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；"
                          + "(f) 在本应用平台上创建的某一交易中，如交易任何一方履行或部分履行了交易义务并提出信息披露请求的，本应用有权决定向该用户提供其交易对方的联络方式等必要信息，以促成交易的完成或纠纷的解决。"
                          + "(g) 其它本应用根据法律、法规或者网站政策认为合适的披露。"
                          + "4. 信息存储和交换"
                          + "本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上。"
                          + "5. IMSI，ANDROID ID，陀螺仪传感器,加速度传感器，线性加速度传感器,手机号,"
                          + "软件安装列表"
                          + "(a)本应用搜集的IMSI,手机号和ANDROID ID，用来统计使用本应用的用户数。"
                          + "(b)应用内集成的广点通SDK收集的IMSI,手机号和ANDROID ID，用来统计使用本应用的用户数。"
                          + "(c)应用内集成的广点通SDK收集的用户的陀螺仪传感器,加速度传感器，线性加速度传感器信息，用来广告投放摇一摇功能。"
                          + "(d)应用内集成的广点通SDK收集的用户的软件安装列表，用来广告投放和反作弊。"
                          + "6. 信息安全"
                          + "本应用帐号均有安全保护功能，请妥善保管您的用户名及密码信息。本应用将通过对用户密码进行加密等安全措施确保您的信息不丢失，不被滥用和变造。尽管有前述安全措施，但同时也请您注意在信息网络上不存在“完善的安全措施”。"
                          + "7.接入其他SDK声明软件接入了广点通SDK（现改名为优量汇SDK），用来展示广告信息。本软件没有授权广点通SDK收集任何用户隐私信息。广点通SDK的隐私保护声明链接：https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html  "
                          + "8.本隐私政策的更改(a)如果决定更改隐私政策，我们会在本政策中、网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。(b)本应用保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本应用会通过网站通知的形式告知。");
        // Confirm stores "Y" under "hasRead"; commit writes synchronously and returns a success
        // flag, which is ignored here.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                         new DialogInterface.OnClickListener() {
                             public
                             void onClick(DialogInterface dialog, int which) {
                                 preferencesEditor.putString("hasRead", "Y");
                                 preferencesEditor.commit();
                             }
                         }
        );
        // Cancel has an empty handler, so the stored flag keeps whatever value it had; the dialog
        // still dismisses on the click.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                         new DialogInterface.OnClickListener() {
                             public
                             void onClick(DialogInterface dialog, int which) {
                             }
                         }
        );
        dialog.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, which is why this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_about_layout);
        // Called only after the layout is inflated, because loadBannerAd finds its container by
        // id.
        loadBannerAd();
        
        LinearLayout replyLayout = findViewById(R.id.reply_Layout);
        
        // Fallback text that is kept if the package lookup throws.
        String versionN = "1.3";
        try {
            PackageManager pckManager = this.getPackageManager();
            // Flag 0 asks for basic package info only, which includes versionName.
            PackageInfo packageInfo = pckManager.getPackageInfo(this.getPackageName(), 0);
            versionN = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        TextView TVVersion = new TextView(this);
        TVVersion.setText("版本：" + versionN + "\n");
        // ARGB colour: an opaque dark grey, also used by most of the text views below.
        TVVersion.setTextColor(0xFF323232);
        
        TextView TVAuthor = new TextView(this);
        TVAuthor.setText("作者：lihua " + "\n");
        TVAuthor.setTextColor(0xFF323232);
        
        TextView TVDescription = new TextView(this);
        TVDescription.setTextColor(0xFF323232);
        String description = "说明："
                             + "本软件旨在帮助古诗词爱好者更加轻松的背诵古诗词。"
                             + "软件分为唐诗，宋词和诗词精选三部分。"
                             + "诗词选自唐诗三百首和宋词一百首。"
                             + "提供了默写和填空两种背诵方式。"
                             + "诗词精选部分古诗有拼音标注和语音朗读。"
                             + "\n";
        TVDescription.setText(description);
        
        TextView TVIssue = new TextView(this);
        TVIssue.setTextColor(0xFF323232);
        String Issue = "问题反馈：" +
                       "如果您发现软件有任何错误或对软件有任何建议," +
                       "请通过邮件反馈 ," +
                       "我们将尽快修正。谢谢。" +
                       "\n";
        // The mask is applied when text is set, so it has to come before setText for web URLs to
        // be turned into links.
        TVIssue.setAutoLinkMask(Linkify.WEB_URLS);
        TVIssue.setText(Issue);
        
        TextView TVEmail = new TextView(this);
        TVEmail.setTextColor(0xFF323232);
        String email = "举报投诉电子邮箱：" +
                       "feedback@mail.example" +
                       "\n";
        // Same ordering as above, this time for email addresses. The size of 15 is in scaled
        // pixels.
        TVEmail.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        TVEmail.setTextSize(15);
        TVEmail.setText(email);
        
        Button PpPolicyBtn = new Button(this);
        PpPolicyBtn.setText("用户政策及隐私协议");
        // Each click builds and shows a new dialog and reopens the preferences.
        PpPolicyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });
        
        TextView TVLink = new TextView(this);
        TVLink.setTextColor(0xFF323232);
        // fromHtml turns the anchor into a link span, but it only responds to taps once
        // LinkMovementMethod is set.
        TVLink.setText(Html.fromHtml("<a href='https://beian.miit.gov.cn/'>京ICP备00000000号-1</a>"));
        TVLink.setMovementMethod(LinkMovementMethod.getInstance());
        
        TextView TVWeb = new TextView(this);
        TVWeb.setText(Html.fromHtml("<a href='http://www.site.example'>网站：欢迎访问“诗词乐园”。</a>"));
        // Without this movement method the web link would render but not react to taps.
        TVWeb.setMovementMethod(LinkMovementMethod.getInstance());
        
        TextView Tspace = new TextView(this);
        // A blank line used as vertical spacing before the last link.
        Tspace.setText("\n");
        
        // Views appear top to bottom in the order of these addView calls.
        replyLayout.addView(TVVersion);
        replyLayout.addView(TVDescription);
        replyLayout.addView(TVIssue);
        replyLayout.addView(TVEmail);
        replyLayout.addView(PpPolicyBtn);
        replyLayout.addView(TVWeb);
        replyLayout.addView(Tspace);
        replyLayout.addView(TVLink);
        
        Button rtnButton = findViewById(R.id.about_rtnButton);
        rtnButton.setOnClickListener(new Button.OnClickListener() {
            public
            void onClick(View v) {
                // Returns the intent that launched this activity as the result data, paired with
                // RESULT_CANCELED, and then closes the screen.
                Intent intent = AboutActivity.this.getIntent();
                AboutActivity.this.setResult(RESULT_CANCELED, intent);
                AboutActivity.this.finish();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner exists only if loadBannerAd created it, so the null check covers the case
        // where ads were off.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
    
}
