/*
 * Screen for creating or editing a delivery address. When the intent carries extras, init
 * pre-fills the form and the id, area id and mode from them. Tapping the city opens
 * ChoseProviceActivity for a result, and onActivityResult stores the chosen name and id. On
 * confirm the form is validated, a progress dialog is shown, and either the add service or the
 * update service runs on a worker thread. The worker stores the response in result and posts
 * message 0, and the handler parses it, shows a toast and finishes on success.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：  新建/编辑地址
 */
public class AddAddrActivity extends BaseActivity {
    private EditText edit_name;
    private EditText edit_phone;
    private TextView tx_city;
    private TextView tx_title;
    private EditText edit_detail;
    private Button btn_sure;

    /**
     * The worker thread writes this field and the handler reads it after message 0; the add and
     * update paths both use it.
     */
    private String result = "";
    private String name = "";
    private String phone = "";
    private String city = "";
    private String detail = "";
    /**
     * This comes only from the "areaid" extra or from the city picker; the check on confirm looks
     * at the city text, not at this id.
     */
    private String cityid = "";
    /**
     * Empty selects the add service, and any other value selects the update service with id.
     */
    private String type = "";
    private String id = "";
    private MyProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addaddr);
        mDialog = MyProgressDialog.createDialog(this);
        init();
    }

    private void init() {
        edit_name = (EditText) findViewById(R.id.addr_addname);
        edit_phone = (EditText) findViewById(R.id.addr_addphone);
        tx_city = (TextView) findViewById(R.id.addr_addcity);
        tx_title = (TextView) findViewById(R.id.addr_addtitle);
        edit_detail = (EditText) findViewById(R.id.addr_adddetail);
        btn_sure = (Button) findViewById(R.id.addr_addsure);
        // When the activity starts with no extras, getExtras() returns null and the exception is
        // swallowed, so every field keeps its empty default and confirm takes the add path.
        try {
            type = this.getIntent().getExtras().getString("type");

            // Only the exact value "change" changes the title; any other non-empty value keeps the
            // default title but still takes the update path.
            if (type.equals("change"))
                tx_title.setText("修改收货地址");
            id = this.getIntent().getExtras().getString("id");
            cityid = this.getIntent().getExtras().getString("areaid");

            name = this.getIntent().getExtras().getString("name");
            phone = this.getIntent().getExtras().getString("phone");
            city = this.getIntent().getExtras().getString("city");
            detail = this.getIntent().getExtras().getString("addr");
            edit_name.setText(name);
            edit_phone.setText(phone);
            edit_detail.setText(detail);
            tx_city.setText(city);
        } catch (Exception e) {
        }
        findViewById(R.id.addr_addback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Every click handler here skips its action when Utils.isFastDoubleClick returns
                // true.
                if (!Utils.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        tx_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!Utils.isFastDoubleClick()) {
                    // Records in the shared static citytype that the city list is being opened for
                    // an address, before the picker starts.
                    YouCheMeApplication.citytype = "addr";
                    Intent intent = new Intent(AddAddrActivity.this, ChoseProviceActivity.class);
                    // Request code 10002 is the one onActivityResult checks for.
                    startActivityForResult(intent, 10002);
                }
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!Utils.isFastDoubleClick()) {
                    // Appending "" converts the Editable or CharSequence to a String; the checks
                    // run in the order name, phone, detail, city, only the first empty one is
                    // reported, and text made only of spaces passes.
                    name = edit_name.getText() + "";
                    phone = edit_phone.getText() + "";
                    detail = edit_detail.getText() + "";
                    city = tx_city.getText() + "";
                    if (name.equals("")) {
                        Toast.makeText(AddAddrActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
                    } else if (phone.equals("")) {
                        Toast.makeText(AddAddrActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    } else if (detail.equals("")) {
                        Toast.makeText(AddAddrActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    } else if (city.equals("")) {
                        Toast.makeText(AddAddrActivity.this, "请选择所在城市", Toast.LENGTH_SHORT).show();
                    } else {

                        // The dialog is shown before the worker starts, and every branch of the
                        // handler dismisses it.
                        if (mDialog != null) {
                            mDialog.show();
                        }

                        // For example, a launch with no extras leaves type "" and calls
                        // AddUserAddrService, while a launch with type "change" and an id calls
                        // UpdateUserAddrDataService for that id.
                        if (type.equals("")) {

                            new Thread() {
                                @Override
                                public void run() {
                                    result = YouCheMeHttpTools.AddUserAddrService(YouCheMeApplication.UID, name, phone, detail, cityid);
                                    // The network call runs off the UI thread; the handler was
                                    // created on the main thread, so the toasts and finish() that
                                    // follow run there.
                                    handler.sendEmptyMessage(0);
                                }
                            }.start();
                        } else {
                            new Thread() {
                                @Override
                                public void run() {
                                    result = YouCheMeHttpTools.UpdateUserAddrDataService(YouCheMeApplication.UID, id, name, phone, detail, cityid);
                                    handler.sendEmptyMessage(0);
                                }
                            }.start();
                        }


                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002) {
            // If the picker returns no data, for example after a back press, city and cityid stay
            // unchanged.
            if (data != null) {
                city = data.getStringExtra("city");
                tx_city.setText(city);
                cityid = data.getStringExtra("id");

            }
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // The response is expected to be JSON with "status" and "data"; an
                        // unparseable body or a missing key falls into the catch, which dismisses
                        // the dialog and shows a generic failure toast.
                        JSONObject json = new JSONObject(result);
                        if (json.getString("status").equals("success")) {
                            Toast.makeText(AddAddrActivity.this, "添加地址成功", Toast.LENGTH_SHORT).show();
                            // Result code 10011 is set only on success and tells the caller to
                            // refresh; the add and update paths show the same toast.
                            AddAddrActivity.this.setResult(10011);
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            finish();
                        } else {
                            // On a non-success status the server's "data" string is shown as the
                            // message and the form stays open for another try.
                            Toast.makeText(AddAddrActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        Toast.makeText(AddAddrActivity.this, "保存地址失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
