/*
 * Backs a list of options in which each row shows a name, a tips line and a choose button that
 * appears only when the item's is_select value is "1". A button tap takes no action in the adapter
 * itself. Instead it sends message 2 to the handler given by the caller, carrying the item's key
 * under "key" and its position under "listid", so the receiving code decides what the choice does.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.FourBaoCasePerson;
import com.lanrotor.tools.Utils;

import java.util.List;

public class FourBaoCaseAdapter extends BaseAdapter{
	class Holder{
		TextView tx_name,tx_tip;
		Button btn_chose;
	}
	
	private List<FourBaoCasePerson> list;
	private Context context;
	private String fid;
	private String oid;
	private Handler handler;
	

	
	public FourBaoCaseAdapter(Context context,
			List<FourBaoCasePerson> list,Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_fourbao_case, null);
			holder=new Holder();
			holder.btn_chose=(Button)convertView.findViewById(R.id.fourbao_case_item_chose);
			holder.tx_name=(TextView)convertView.findViewById(R.id.fourbao_case_item_name);
			holder.tx_tip=(TextView)convertView.findViewById(R.id.fourbao_case_item_tips);
			convertView.setTag(holder);
		}else
			holder=(Holder)convertView.getTag();
		// The value is compared as a string, so is_select must not be null; any other value, such
		// as "0", hides the button.
		if(list.get(position).getIs_select().equals("1"))
			holder.btn_chose.setVisibility(View.VISIBLE);
		else
			holder.btn_chose.setVisibility(View.GONE);
		holder.tx_name.setText(list.get(position).getName());
		holder.tx_tip.setText(list.get(position).getTips());
		holder.btn_chose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Nothing is sent when Utils.isFastDoubleClick returns true.
				if (!Utils.isFastDoubleClick()) {
					Message msg = new Message();
					msg.what = 2;
					// The listener is rebuilt on every getView call, so the captured position
					// always matches the row now on screen.
					msg.getData().putString("key", list.get(position).getKey());
					msg.getData().putInt("listid", position);
					handler.sendMessage(msg);
				}
				
			}
		});
		
		return convertView;
	}

}
