/*
 * Screen for binding a bank card. While the card number is typed, a worker thread looks up the
 * bank name once at least six characters are present, and the handler's message 0 puts that name
 * in type and in tx_type. Confirm requires a holder name, a number, a looked-up bank name and the
 * agreement box, then sends the card on another worker thread and handles the reply as message 1.
 * Both workers write the shared result field, and the message code tells the handler which reply
 * it holds. Success returns result code 10010 to the caller and closes the screen.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：  添加新银行卡
 */
public class AddNewBankCardActivity extends BaseActivity {
    private EditText edit_name;
    private EditText edit_number;
    private ImageView img_agree;
    private TextView tx_type;

    private String result = "";
    private String name = "";
    private String number = "";
    /**
     * Holds the bank name from the last successful lookup; while it is empty, confirm refuses to
     * submit.
     */
    private String type = "";
    /**
     * The agreement box starts checked, and confirm is refused while it is unchecked.
     */
    private boolean IsAgree = true;
    /**
     * True means the current first six characters still need a lookup, and a lookup sets it to
     * false so that later typing does not repeat the request.
     */
    private boolean Change = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addnewbankcard);
        init();
    }

    private void init() {
        edit_name = (EditText) findViewById(R.id.bank_add_name);
        edit_number = (EditText) findViewById(R.id.bank_add_cardnum);
        img_agree = (ImageView) findViewById(R.id.bank_add_agree);
        tx_type = (TextView) findViewById(R.id.bank_add_type);
        findViewById(R.id.bank_add_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        img_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    // Each tap flips the flag and swaps the check and uncheck images to match.
                    if (IsAgree) {
                        IsAgree = false;
                        img_agree.setImageResource(R.drawable.uncheck);
                    } else {
                        IsAgree = true;
                        img_agree.setImageResource(R.drawable.check);
                    }
                }
            }
        });

        edit_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                number = s + "";
                // For example, typing "622202" makes the length 6 with start 5, so type is cleared
                // and a lookup starts; the seventh digit arrives with start 6 and Change false, so
                // no new request is sent.
                if (number.length() >= 6) {
                    // start is the index where the edit began, so any edit inside the first six
                    // characters re-arms the lookup.
                    if (start < 6) {
                        // The first six characters changed, so the earlier bank name no longer applies.
                        type = "";
                        tx_type.setText(type);
                        Change = true;
                    }
                    if (Change) {
                        Change = false;
                        // The worker reads the number field when it runs, so it uses whatever
                        // value that field holds by then.
                        new Thread() {
                            @Override
                            public void run() {
                                result = YouCheMeHttpTools.GetBankNameService(number);
                                handler.sendEmptyMessage(0);
                            }
                        }.start();
                    }
                } else {
                    // Below six characters there is nothing to look up, so the name is cleared and
                    // the next time the number reaches six characters a lookup starts.
                    type = "";
                    tx_type.setText(type);
                    Change = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.bank_add_html).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    // Opens the agreement page in an external app through ACTION_VIEW.
                    Uri uri = Uri.parse("http://www.carapp.example");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
        });

        findViewById(R.id.bank_add_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    name = edit_name.getText() + "";
                    // The number is read again from the field; only emptiness is checked here, and
                    // the empty-type check rejects a number whose lookup has not succeeded.
                    number = edit_number.getText() + "";
                    if (name.equals("")) {
                        Toast.makeText(AddNewBankCardActivity.this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
                    } else if (number.equals("")) {
                        Toast.makeText(AddNewBankCardActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
                    } else if (type.equals("")) {
                        Toast.makeText(AddNewBankCardActivity.this, "卡号检索失败", Toast.LENGTH_SHORT).show();
                    } else if (!IsAgree) {
                        Toast.makeText(AddNewBankCardActivity.this, "请输阅读并同意《银行卡绑定协议》", Toast.LENGTH_SHORT).show();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                result = YouCheMeHttpTools.AddUserBankCardService(number, name, type, YouCheMeApplication.UID);
                                // Message 1 tells the handler that result holds the add-card reply
                                // and not a lookup reply.
                                handler.sendEmptyMessage(1);
                            }
                        }.start();
                    }
                }
            }
        });

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equals("success")) {
                            // On success, "data" holds a nested JSON string, which is parsed a
                            // second time to read the bank "name".
                            jsonObject = new JSONObject(jsonObject.getString("data"));
                            type = jsonObject.getString("name");
                            tx_type.setText(type);
                        } else {
                            // After a failed lookup type stays empty and Change stays false, so a
                            // new lookup happens only after the first six characters are edited or
                            // the number drops below six.
                            Toast.makeText(AddNewBankCardActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(AddNewBankCardActivity.this, "卡号检索失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equals("success")) {
                            Toast.makeText(AddNewBankCardActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("add", "success");
                            // The caller gets result code 10010 with the extra add=success; on
                            // failure the screen stays open with the server's message shown.
                            AddNewBankCardActivity.this.setResult(10010, intent);
                            finish();
                        } else {
                            Toast.makeText(AddNewBankCardActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(AddNewBankCardActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
