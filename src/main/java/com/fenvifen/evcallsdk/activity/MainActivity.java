/*
 * A launcher screen holds the connection settings as static fields that CustomActivity reads
 * during setup. Its button handler starts CustomActivity and passes fixed sample XML as the "data"
 * extra.
 */
package com.fenvifen.evcallsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvifen.evcallsdk.R;

public class MainActivity extends Activity {

    public static String ip = "203.0.113.10";
    /**
     * When true, CustomActivity logs in as an agent with userId and pwd and opens the video-call
     * view first; when false, it logs in anonymously and opens the business view first.
     */
    public static boolean isServer = false;
    public static boolean isMuc = true;
    /**
     * Passed as both arguments of SDK.setTcpOrUdp.
     */
    public static boolean isTcp = false;
    /**
     * Read only when isServer is true.
     */
    public static String userId;
    public static String pwd;

    Button button1 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        button1 = (Button)findViewById(R.id.button1);

        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStartSdk(View v) {
        Intent intent = new Intent(this, CustomActivity.class);
        intent.putExtra("data", getTestXmlStr());
        startActivity(intent);
    }

    /**
     * Returns a fixed sample XML document, which CustomActivity hands to core.setXmlStr.
     */
    private String getTestXmlStr() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
                + "<Root><Result><Success>1</Success><Username>lll</Username "
                + "><Desc>接口执行结果描述信息</Desc></Result><Letters><Letter><slid>1111111111111</slid>"
                + "<subject>信件标题1</subject><xfdate>2015-09-01</xfdate>"
                + "<status>已办结</status></Letter></Letters><Orders>"
                + "<Order><id>1111111111111</id><subject>标题1</subject>"
                + "<rdate>2015-09-01</rdate><status>1</status>"
                + "<stime>2016-05-05 14:01</stime><etime>2016-05-08 17:10"
                + "</etime></Order></Orders></Root>";
    }
}
