/*
 * Lets a logged-in driver change their password. onCreate sets the screen orientation from the
 * "LocalConfig" store, then points Local at "LoginState" to show the stored phone number. onClick
 * checks the two password fields locally. Only when both checks pass does it call
 * HttpFactory.DriverModifyPassWord with the phone number, old and new passwords, and the tag
 * "DriverModifyPassWord". onFinish gets a status code, a body and a sender tag. It closes the
 * progress dialog and, for a 200 reply carrying that tag, parses the body as MSGBean. It then
 * shows either a success dialog that closes the screen or the server's failure message.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Bean.MSGBean;

public class ModifyPw extends BaseActivity {
    private Button ModifyPW_Btn_Back, ModifyPW_OK;
    private TextView ModifyPW_PhoneNumber;
    private EditText ModifyPW_OPW, ModifyPW_NPW;
    /**
     * Read from LocalConfig: 0 selects landscape, and any other value selects portrait.
     */
    private int ScreenOrientation;
    /**
     * Holds two different stores in turn, first LocalConfig and then LoginState. Every read after
     * onCreate goes to LoginState.
     */
    private LocalSetting Local;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 读取本地设置，以定义屏幕方向
        super.onCreate(savedInstanceState);
        Local = new LocalSetting(ModifyPw.this, "LocalConfig");
        ScreenOrientation = Local.GetInt("ScreenOrientation");
        // The orientation is requested before setContentView, so the layout is set after the
        // choice is made.
        if (ScreenOrientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.views_modifypw);
        // Rebinding Local here means the phone number shown below and the one sent in onClick both
        // come from LoginState. Removing this line would make those reads hit LocalConfig.
        Local = new LocalSetting(ModifyPw.this, "LoginState");
        ModifyPW_Btn_Back = (Button) findViewById(R.id.ModifyPW_Btn_Back);
        // The activity is the listener for both buttons, and onClick tells them apart by view id.
        ModifyPW_Btn_Back.setOnClickListener(this);
        ModifyPW_OK = (Button) findViewById(R.id.ModifyPW_OK);
        ModifyPW_OK.setOnClickListener(this);
        ModifyPW_PhoneNumber = (TextView) findViewById(R.id.ModifyPW_PhoneNumber);
        ModifyPW_PhoneNumber.setText(Local.GetString("PhoneNumber"));
        ModifyPW_OPW = (EditText) findViewById(R.id.ModifyPW_OPW);
        ModifyPW_NPW = (EditText) findViewById(R.id.ModifyPW_NPW);

    }

    @Override
    public void onClick(View V) {
        int id = V.getId();
        switch (id) {
            case R.id.ModifyPW_Btn_Back:
                finish();
                break;
            case R.id.ModifyPW_OK:
                String OPW = ModifyPW_OPW.getText().toString();
                String NPW = ModifyPW_NPW.getText().toString();
                // The checks run in order: an empty old password first, then a new password under
                // four characters. For example, old "abc" with new "12" fails the second check, so
                // a dialog appears and no request is sent. Only lengths are checked, so spaces
                // count as characters.
                if (OPW.length() == 0) {
                    AlertDialog.Builder Dig = new AlertDialog.Builder(ModifyPw.this, AlertDialog.THEME_HOLO_LIGHT);
                    Dig.setMessage("请输入旧密码");
                    Dig.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Dig.show();
                } else if (NPW.length() < 4) {
                    AlertDialog.Builder Dig = new AlertDialog.Builder(ModifyPw.this, AlertDialog.THEME_HOLO_LIGHT);
                    Dig.setMessage("请输入四位或以上新密码！");
                    Dig.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Dig.show();
                } else {
                    // The phone number is read again from LoginState instead of from the TextView.
                    // The final argument is the tag that onFinish compares against.
                    HttpFactory.DriverModifyPassWord(this,
                            this,
                            Local.GetString("PhoneNumber"),
                            OPW,
                            NPW,
                            "DriverModifyPassWord");
                }
                break;
        }
    }

    @Override
    public void onFinish(int Result, String JsonData, String SenderFlag) {
        // An IllegalArgumentException while closing the progress dialog is swallowed, so the
        // result below is still handled.
        try {
            ProgressDialogUtil.closeProgressDialog();
        } catch (IllegalArgumentException e) {

        }
        // Any status other than 200 shows the code and stops there, and the body is not parsed.
        if (Result != 200) {
            AlertDialog.Builder Dig = new AlertDialog.Builder(ModifyPw.this, AlertDialog.THEME_HOLO_LIGHT);
            Dig.setMessage("网络连接失败，错误码为：" + Result);
            Dig.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dig.show();
        } else {
            // A 200 reply with any other sender tag is ignored without feedback.
            if (SenderFlag.equals("DriverModifyPassWord")) {
                MSGBean Msg = JSON.parseObject(JsonData, MSGBean.class);
                // MSGBean.result decides the outcome. On false, the server's msg text is appended
                // to the failure message.
                if (Msg.result) {
                    AlertDialog.Builder Dig = new AlertDialog.Builder(ModifyPw.this, AlertDialog.THEME_HOLO_LIGHT);
                    Dig.setMessage("修改成功！");
                    Dig.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the success dialog's button also finishes the activity. The
                            // failure dialog leaves the form open so the driver can retry.
                            finish();
                            dialog.dismiss();
                        }
                    });
                    Dig.show();
                } else {
                    AlertDialog.Builder Dig = new AlertDialog.Builder(ModifyPw.this, AlertDialog.THEME_HOLO_LIGHT);
                    Dig.setMessage("修改失败，" + Msg.msg);
                    Dig.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Dig.show();
                }
            }
        }
    }

}
