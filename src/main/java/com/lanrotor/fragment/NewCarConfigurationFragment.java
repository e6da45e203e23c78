/*
 * Loads the list of models for one series and shows them in a list. onCreateView reads series_id,
 * creates an empty list and calls addview, which sends an encoded request from a worker thread and
 * stores the reply in result. handler then turns each entry of the reply's data array into a
 * FourBaoCarPerson and attaches a NewCarQueryListAdapter with mode 3; a failed request sends
 * message 1, which only closes the progress dialog.
 */
package com.lanrotor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.NewCarQueryListAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新车配置信息
 * 
 */
@SuppressLint({ "ValidFragment", "SetJavaScriptEnabled" })
public class NewCarConfigurationFragment extends Fragment {

	private View view;
	private ListView listView;
	private Context context;
	// series_id comes from the arguments; result is written by the worker thread and read by
	// handler for message 0.
	private String series_id, result;
	private MyProgressDialog mDialog;
	private List<FourBaoCarPerson> list;

	public NewCarConfigurationFragment() {
		super();
	}

	public NewCarConfigurationFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		view = inflater
				.inflate(R.layout.fragment_configuration, container, false);
		listView = (ListView) view.findViewById(R.id.configuration_list);
		Bundle bundle = getArguments();
		series_id = bundle.getString("series_id");
		// The list is created once per view creation and is only appended to by handler.
		list = new ArrayList<FourBaoCarPerson>();
		if (context == null) {
			context = getActivity();
		}
		mDialog = MyProgressDialog.createDialog(context);
		addview();
		return view;
	}

	private void addview() {
		if (mDialog != null)
			mDialog.show();
		new Thread() {
			public void run() {
				JSONObject j = new JSONObject();
				try {
					j.put("method", "ycmGetModelInfoLists");
					Log.i("hou", "====================>" + series_id);
					// series_id is encoded with DESedeCoder and each '=' is replaced by "$$$";
					// unlike the comment screen, no uid is sent.
					j.put("series_id",
							DESedeCoder.encode(series_id)
									.replace("=", "$$$"));
					result = YouchemeNewHttpTools
							.HttpPostNewCarData(j.toString());
					Log.i("hou", "配置信息:" + result);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// Message 1 lets the UI thread close the dialog when the request or the
					// encoding throws.
					handler.sendEmptyMessage(1);
				}

			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						JSONArray ja = new JSONArray(object.getString("data"));
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							// Reply fields fill the constructor slots as model_price, model_id,
							// model_name, model_logo, series_name, an empty string, then false; a
							// missing key throws before the adapter is attached.
							list.add(new FourBaoCarPerson(jo.getString("model_price"),jo.getString("model_id"),jo.getString("model_name"),jo.getString("model_logo"),jo.getString("series_name"),"",false));
						}
						listView.setAdapter(new NewCarQueryListAdapter(context, list, 3));
					} else {
						Toast.makeText(context, object.getString("data"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mDialog != null)
					mDialog.dismiss();
				break;
			case 1:
				if (mDialog != null)
					mDialog.dismiss();
				break;
			}
		}
	};

}
