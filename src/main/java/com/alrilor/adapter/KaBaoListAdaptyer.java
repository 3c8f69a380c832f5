/*
 * Binds voucher maps to card rows and gives each row one of two looks. A shop-specific voucher,
 * marked by an sid other than the text "null", gets red backgrounds, the voucher image and white
 * text. A general voucher gets a fixed title, a white line and the layout's default text colours.
 * Because rows are reused, the general branch undoes every style the shop branch sets. mSelect
 * marks one row as selected, changeSelected moves it, and each position plays a grow-in animation
 * once.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaBaoListAdaptyer extends BaseAdapter {
	List<Map<String, Object>> data;
	private  Animation animation;
	private  Map<Integer, Boolean> isFrist;
	private Context context;
	/**
	 * Position of the highlighted row. It starts at 0, so the first row is shown selected before
	 * changeSelected is ever called.
	 */
	int mSelect=0;

	public KaBaoListAdaptyer(Context context,List<Map<String, Object>> data) {
		this.data = data;
		this.context=context;
		isFrist = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		if(convertView ==null)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			ViewHolder  holder =new ViewHolder();
			convertView = inflater.inflate(R.layout.kabao_list_item, parent, false);
			holder.title  = (TextView) convertView.findViewById(R.id.kabao_list_item_kname);
			holder.end_time=(TextView) convertView.findViewById(R.id.endTime);
			holder.money=(TextView) convertView.findViewById(R.id.moneyCount);
			holder.kabao_youxiaoqi=(TextView) convertView.findViewById(R.id.kabao_youxiaoqi);
			holder.kabao_linearlayout_h=(LinearLayout) convertView.findViewById(R.id.kabao_linearlayout_h);
			holder.line_kabao=(LinearLayout) convertView.findViewById(R.id.line_kabao);
			holder.image_bg= (ImageView) convertView.findViewById(R.id.Imgselect);
			holder.kabao_list_item_iv=(ImageView) convertView.findViewById(R.id.kabao_list_item_iv);
			// Captured right after inflation, before any bind can recolour the title, so it holds
			// the layout's default colours used to restore general rows.
			holder.text_color=holder.title.getTextColors();

			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		}
		ViewHolder	holder   = (ViewHolder) convertView.getTag();
		// The sid value is compared with the literal text "null", so an sid stored that way counts
		// as a general voucher. If the sid key is missing, get returns null and this call throws
		// NullPointerException.
		if(!data.get(position).get("sid").equals("null")){
			holder.kabao_linearlayout_h.setBackgroundResource(R.color.red_kabao);
			holder.line_kabao.setBackgroundResource(R.color.red_kabao);
			// Worked example: sname "A" gives the title "A(专用)", and a reduce_cost of 50 gives
			// "50元代金券".
			holder.title.setText(data.get(position).get("sname")+"(专用)");
			holder.end_time.setText(""+data.get(position).get("end_time"));
			holder.money.setText(data.get(position).get("reduce_cost")+"元代金券");
			holder.kabao_list_item_iv.setImageResource(R.drawable.kabao_bg);
			holder.title.setTextColor(context.getResources().getColor(R.color.white));
			holder.end_time.setTextColor(context.getResources().getColor(R.color.white));
			holder.money.setTextColor(context.getResources().getColor(R.color.white));
			holder.kabao_youxiaoqi.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			holder.title.setText("e水疗代金券");
			holder.end_time.setText(""+data.get(position).get("end_time"));
			holder.money.setText(data.get(position).get("reduce_cost")+"元代金券");
			holder.line_kabao.setBackgroundResource(R.color.white);
			// 复用的行可能是店铺专用券，恢复通用券的样式
			holder.kabao_linearlayout_h.setBackgroundResource(0);
			holder.kabao_list_item_iv.setImageDrawable(null);
			holder.title.setTextColor(holder.text_color);
			holder.end_time.setTextColor(holder.text_color);
			holder.money.setTextColor(holder.text_color);
			holder.kabao_youxiaoqi.setTextColor(holder.text_color);

		} 
		// A position animates only on its first bind; later binds find false and skip the
		// animation.
		if(isFrist.get(position) == null||isFrist.get(position).booleanValue())
		{
			doAnimate(convertView, false);
			isFrist.put(position, false);
		}
		// The selector background is set on every bind, so after notifyDataSetChanged the
		// previously selected row goes back to youhui_b2.
		if(mSelect==position){
			holder.image_bg.setBackgroundResource(R.drawable.youhui_b4);
		}
		else{
			holder.image_bg.setBackgroundResource(R.drawable.youhui_b2);
		}
		return convertView;
	} 
	private  class ViewHolder {
		LinearLayout line_kabao;
		TextView title;//卡代金券名称
		TextView end_time;//结束时间
		TextView money;//代金券面值
		TextView kabao_youxiaoqi;//有效期
		LinearLayout kabao_linearlayout_h;//背景色
		ImageView image_bg ;//选中背景
		ImageView kabao_list_item_iv;//代金券大图片
		ColorStateList text_color;//布局默认字色

	}

	/**
	 * Shrinks the view to 1% scale immediately, then animates it back to full size over 800 ms
	 * with accelerate-decelerate easing, all through the view's single animator.
	 */
	private  void doAnimate(View view, boolean scrollDown) {
		ViewPropertyAnimator animator = view.animate()
				.scaleX(0.01f)
				.scaleY(0.01f)
				.setDuration(800)
				.setInterpolator(new AccelerateDecelerateInterpolator());

		view.animate().scaleX(0.01f).scaleY(0.01f);
		view.setScaleX(0.01f);
		view.setScaleY(0.01f);

		animator.scaleX(1).scaleY(1);
		animator.start();

	}
	/**
	 * Stores one less than the value passed in. For example, changeSelected(3) highlights adapter
	 * position 2, and changeSelected(0) stores -1, which matches no row. It then rebinds the
	 * visible rows so the highlight moves.
	 */
	public  void changeSelected(int positon){
		mSelect=positon-1;
		notifyDataSetChanged();
	}

}
