/*
 * Chains three spinners for province, city and district. Choosing a higher level rebuilds the list
 * below it from the chosen item and selects its first entry. Any district change clears the street
 * list and the chosen street. The street list is filled only through notifiAreaUpdate, and tapping
 * a row sets mCurrentArea. The public mCurrent fields are the state the page reads when btn_ok
 * fires, just before the dialog dismisses.
 */
package com.pelmedex.offline.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.common.AddressItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择框：选省、市、区；"选择街道"(btn_next)由页面去取街道，取回后经notifiAreaUpdate显示；
 * "确定"(btn_ok)交给页面读取选中的地区后关闭。
 */
public class AddressSelectDialog extends Dialog {

	/**
	 * Current selection at each level; the city or district is null when the level above it has no
	 * children.
	 */
	public AddressItem mCurrentProvice;
	public AddressItem mCurrentCity;
	public AddressItem mCurrentDistrict;
	/** 选中的街道，未选为null */
	public AddressItem mCurrentArea;

	private Context context;
	private List<AddressItem> provinces;
	/**
	 * Backing lists for the lower spinners and the street list; each is swapped when the level
	 * above changes, and a spinner position indexes the matching list.
	 */
	private List<AddressItem> citys = new ArrayList<AddressItem>();
	private List<AddressItem> districts = new ArrayList<AddressItem>();
	private List<AddressItem> streets = new ArrayList<AddressItem>();

	private Spinner spCity, spDistrict;
	private ListView lvStreet;
	private TextView tvNoStreet;
	private View.OnClickListener nextClickListener, okClickListener;

	/**
	 * provinces must be non-empty, since the constructor ends by selecting index 0.
	 */
	public AddressSelectDialog(Context context, List<AddressItem> provinces) {
		super(context, R.style.TipsDialog);
		this.context = context;
		this.provinces = provinces;
		setContentView(R.layout.widgets_dialog_address_select);
		Spinner spProvince = (Spinner) findViewById(R.id.sp_address_province);
		spCity = (Spinner) findViewById(R.id.sp_address_city);
		spDistrict = (Spinner) findViewById(R.id.sp_address_district);
		lvStreet = (ListView) findViewById(R.id.lv_address_street);
		tvNoStreet = (TextView) findViewById(R.id.tv_address_street_empty);

		List<String> names = new ArrayList<String>();
		for (AddressItem item : provinces) {
			names.add(item.getProvince_name());
		}
		spProvince.setAdapter(nameAdapter(names));
		// 下拉框在布局后还会回调当前项，只有换了选项才重置下级
		spProvince.setOnItemSelectedListener(new SimpleSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Identity comparison: re-selecting the current province, as the spinner's initial
				// callback does, leaves the city and district state intact.
				if (AddressSelectDialog.this.provinces.get(position) != mCurrentProvice) {
					selectProvince(position);
				}
			}
		});
		spCity.setOnItemSelectedListener(new SimpleSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (citys.get(position) != mCurrentCity) {
					selectCity(position);
				}
			}
		});
		spDistrict.setOnItemSelectedListener(new SimpleSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (districts.get(position) != mCurrentDistrict) {
					selectDistrict(position);
				}
			}
		});
		lvStreet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentArea = streets.get(position);
			}
		});
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons forward to listeners set by the page, so these must be set before
				// the dialog can be tapped.
				nextClickListener.onClick(v);
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okClickListener.onClick(v);
				// The listener runs before dismiss, so the page reads the selection while the
				// dialog is still showing.
				dismiss();
			}
		});
		// Selects the first province, which cascades to its first city and district so all three
		// spinners start consistent.
		selectProvince(0);
	}

	public void setNextClicklistener(View.OnClickListener listener) {
		this.nextClickListener = listener;
	}

	public void setOkClicklistener(View.OnClickListener listener) {
		this.okClickListener = listener;
	}

	/**
	 * 显示取回的街道列表；null表示获取失败，列表不变
	 */
	public void notifiAreaUpdate(List<AddressItem> areas) {
		if (areas == null) {
			return;
		}
		// The passed list becomes the backing list, so street row positions index it directly.
		streets = areas;
		mCurrentArea = null;
		List<String> names = new ArrayList<String>();
		for (AddressItem item : areas) {
			names.add(item.getStreet_name());
		}
		lvStreet.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		// Clears any checked row so the display matches mCurrentArea being null.
		lvStreet.clearChoices();
		// An empty result shows the no-street hint instead of the list.
		lvStreet.setVisibility(areas.isEmpty() ? View.GONE : View.VISIBLE);
		tvNoStreet.setVisibility(areas.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void selectProvince(int position) {
		mCurrentProvice = provinces.get(position);
		citys = orEmpty(mCurrentProvice.getCitys());
		List<String> names = new ArrayList<String>();
		for (AddressItem item : citys) {
			names.add(item.getCity_name());
		}
		spCity.setAdapter(nameAdapter(names));
		selectCity(0);
	}

	private void selectCity(int position) {
		// With no cities, e.g. a province whose getCitys() is null, the city becomes null and the
		// district spinner gets an empty list.
		mCurrentCity = citys.isEmpty() ? null : citys.get(position);
		districts = mCurrentCity == null ? new ArrayList<AddressItem>() : orEmpty(mCurrentCity.getDistricts());
		List<String> names = new ArrayList<String>();
		for (AddressItem item : districts) {
			names.add(item.getDistrict_name());
		}
		spDistrict.setAdapter(nameAdapter(names));
		selectDistrict(0);
	}

	/** 换了区，原来的街道不再有效 */
	private void selectDistrict(int position) {
		mCurrentDistrict = districts.isEmpty() ? null : districts.get(position);
		mCurrentArea = null;
		// Hides both the list and the empty hint until streets are fetched for the new district.
		streets = new ArrayList<AddressItem>();
		lvStreet.setAdapter(null);
		lvStreet.setVisibility(View.GONE);
		tvNoStreet.setVisibility(View.GONE);
	}

	/**
	 * Lets the cascade treat a missing child list the same as an empty one.
	 */
	private List<AddressItem> orEmpty(List<AddressItem> list) {
		return list == null ? new ArrayList<AddressItem>() : list;
	}

	private ArrayAdapter<String> nameAdapter(List<String> names) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Only onItemSelected is needed, so the nothing-selected callback does nothing.
	 */
	private abstract static class SimpleSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
