/*
 * Shows up to two insurance questions passed in as JSON and hands the chosen answers back to the
 * caller as an activity result. onCreate stretches the window to full size and calls init, which
 * reads the "id" and "content" extras and fills or hides the two question blocks. It also wires
 * one shared listener to both radio groups and sets up the back and confirm buttons. The answers
 * q1 and q2 live in fields that the listener writes and the confirm button reads.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.tools.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保险改对问题
 * 
 */
public class BaoAnswerActivity extends BaseActivity {
	
	private TextView tx_tx1, tx_tx2;
	private LinearLayout lin_1, lin_2;
	private RadioGroup radio1, radio2;
	private RadioButton rb1, rb2, rb3, rb4, rb6, rb7, rb8, rb9;
	private String content = "";
	private String q1 = "", q2 = "";
	private String answerNo = "";
	private String package_no = "";
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoanswer);
		// Makes the window fill the screen in both directions, centred, overriding whatever size
		// the layout's window would otherwise take.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		init();
	}

	private void init() {
		tx_tx1 = (TextView) findViewById(R.id.baoanswer_tx1);
		tx_tx2 = (TextView) findViewById(R.id.baoanswer_tx2);
		radio1 = (RadioGroup) findViewById(R.id.baoanswer_radio1);
		radio2 = (RadioGroup) findViewById(R.id.baoanswer_radio2);
		lin_1 = (LinearLayout) findViewById(R.id.baoanswer_q1);
		lin_2 = (LinearLayout) findViewById(R.id.baoanswer_q2);
		rb1 = (RadioButton) findViewById(R.id.baoanswer_radio11);
		rb2 = (RadioButton) findViewById(R.id.baoanswer_radio12);
		rb3 = (RadioButton) findViewById(R.id.baoanswer_radio13);
		rb4 = (RadioButton) findViewById(R.id.baoanswer_radio14);
		rb6 = (RadioButton) findViewById(R.id.baoanswer_radio21);
		rb7 = (RadioButton) findViewById(R.id.baoanswer_radio22);
		rb8 = (RadioButton) findViewById(R.id.baoanswer_radio23);
		rb9 = (RadioButton) findViewById(R.id.baoanswer_radio24);
		try {
			id = this.getIntent().getExtras().getString("id");
			content = this.getIntent().getExtras().getString("content");
			// "content" must be a JSON array; only its first object is read, and it must carry
			// answerNo and package_no, while syQ and jqxQ are each optional.
			JSONArray json = new JSONArray(content);
			JSONObject json_item = (JSONObject) json.get(0);
			answerNo = json_item.getString("answerNo");
			package_no = json_item.getString("package_no");
			// A missing question key hides that question's whole block, so the caller gets back an
			// empty string for that answer.
			if (json_item.has("syQ")) {
				tx_tx1.setText(json_item.getString("syQ"));
			} else {
				lin_1.setVisibility(View.GONE);
			}
			if (json_item.has("jqxQ")) {
				tx_tx2.setText(json_item.getString("jqxQ"));
			} else {
				lin_2.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		// A single listener serves both groups because the eight button ids are distinct: the id
		// alone says which question and letter was chosen, e.g. checking rb7 sets q2 to "B". An id
		// matching no button, such as -1 when a group is cleared, changes neither answer.
		RadioGroup.OnCheckedChangeListener answerListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == rb1.getId()) {
					q1 = "A";
				} else if (arg1 == rb2.getId()) {
					q1 = "B";
				} else if (arg1 == rb3.getId()) {
					q1 = "C";
				} else if (arg1 == rb4.getId()) {
					q1 = "D";
				} else if (arg1 == rb6.getId()) {
					q2 = "A";
				} else if (arg1 == rb7.getId()) {
					q2 = "B";
				} else if (arg1 == rb8.getId()) {
					q2 = "C";
				} else if (arg1 == rb9.getId()) {
					q2 = "D";
				}
			}
		};
		radio1.setOnCheckedChangeListener(answerListener);
		radio2.setOnCheckedChangeListener(answerListener);
		findViewById(R.id.baoanswer_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		findViewById(R.id.baoanswer_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent();
							intent.putExtra("id", id);
							intent.putExtra("q1", q1);
							intent.putExtra("q2", q2);
							intent.putExtra("answerNo", answerNo);
							intent.putExtra("package_no", package_no);
							// Result code 10017 is what the caller must check to pick up these
							// extras; an unanswered question is sent as "".
							setResult(10017, intent);
							finish();
						}
					}
				});

	}

}
