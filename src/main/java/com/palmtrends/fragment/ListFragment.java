package com.palmtrends.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatra.R;
import com.palmtrends.entity.Data;
import com.palmtrends.entity.part;
import com.utils.Urls;
import com.utils.Utils;
import com.utils.cache.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one type: a second bar of its parts, a head row, and pages that load from the cache,
 * then from the net, and on when the user reaches the end.
 */
public abstract class ListFragment<T> extends Fragment {
	/** A request's extra parameters, where a list needs some. */
	public interface Param {
		void getJsonInfo(String info);
	}

	public String parttype;
	/** The part shown: the selected part's code, or the type itself without a second bar. */
	public String oldtype;
	public ListView listview;
	public ListAdapter list_adapter;
	public ColorStateList csl_r;
	public Context context;
	public Param param;
	/** Rows a page. */
	public int count = 10;
	public int page = 0;
	boolean second = true, loading, more = true;
	LinearLayout secondBar;
	View secondView;
	FrameLayout headHolder;
	/** The item of the head row, opened by a tap on it. */
	T head;
	final Handler handler = new Handler(Looper.getMainLooper());

	public void init(String type) {
		parttype = type;
	}

	public void setSecond(boolean second) {
		this.second = second;
	}

	public void setsecond_Canscroll(boolean canscroll) {
	}

	public void setSecond_HasAnimation(boolean hasAnimation) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_fragment, container, false);
		context = getActivity();
		listview = (ListView) view.findViewById(R.id.list);
		secondBar = (LinearLayout) view.findViewById(R.id.second_bar);
		onfindView(view);
		headHolder = new FrameLayout(context);
		listview.addHeaderView(headHolder);
		list_adapter = new ListAdapter();
		listview.setAdapter(list_adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				int i = position - listview.getHeaderViewsCount();
				if (i >= 0 && i < list_adapter.datas.size()) {
					itemClick(list_adapter.datas.get(i), position);
				} else if (i < 0 && head != null) {
					itemClick(head, position);
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int state) {
			}

			@Override
			public void onScroll(AbsListView v, int first, int visible, int total) {
				if (visible > 0 && first + visible >= total && !loading && more && !list_adapter.datas.isEmpty()) {
					load(page + 1);
				}
			}
		});
		view.findViewById(R.id.second_scroll).setVisibility(View.GONE);
		// A revisited tab builds its bar again and keeps the part that was chosen.
		if (oldtype == null) {
			oldtype = parttype;
		}
		secondView = null;
		load(0);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows read meanwhile (in the article screen) take their read colours.
		if (list_adapter != null) {
			list_adapter.notifyDataSetChanged();
		}
	}

	/** Looks up the views; a subclass sets the list up here. */
	public void onfindView(View view) {
	}

	/** The view of a part in the second bar; a TextView left without text gets the part's name. */
	public View addSecondViewItem(part p, int position) {
		return LayoutInflater.from(context).inflate(R.layout.second_text, null);
	}

	/** A part was picked: current is its view, old the one picked before. */
	public void onSecondChange(View current, View old, View move) {
	}

	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype)
			throws Exception {
		return com.fentatra.dao.DataSource.list_Fromnet(url, oldtype, page, count, isfirst, parttype);
	}

	public Data getDataFromDB(String oldtype, int page, int count) throws Exception {
		return com.fentatra.dao.DataSource.list_fromDB(oldtype, page, count);
	}

	public abstract View getListItemview(View itemView, T item, int position);

	public abstract void itemClick(T item, int position);

	public abstract View getListHeadview(T item);

	/**
	 * Loads page p on a thread: the first page shows the cache at once, then what the net gives.
	 */
	void load(final int p) {
		loading = true;
		new Thread() {
			public void run() {
				if (p == 0 && second && secondView == null) {
					loadParts();
				}
				String type = oldtype;
				if (p == 0) {
					try {
						show(getDataFromDB(type, 0, count), 0, type, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					show(getDataFromNet(Urls.list, type, p, count, p == 0, parttype), p, type, true);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							loading = false;
							Utils.showToast(R.string.network_error);
						}
					});
				}
			}
		}.start();
	}

	/** Reads the parts of this type, from the server when none are stored, into the second bar. */
	void loadParts() {
		try {
			DBHelper db = DBHelper.getDBHelper();
			List<part> parts = db.getParts(parttype);
			if (parts.isEmpty()) {
				db.initparts();
				parts = db.getParts(parttype);
			}
			if (!parts.isEmpty()) {
				if (oldtype.equals(parttype)) {
					oldtype = parts.get(0).part_sa;
				}
				final List<part> ps = parts;
				handler.post(new Runnable() {
					public void run() {
						showParts(ps);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showParts(List<part> parts) {
		if (getView() == null) {
			return;
		}
		getView().findViewById(R.id.second_scroll).setVisibility(View.VISIBLE);
		for (int i = 0; i < parts.size(); i++) {
			final part p = parts.get(i);
			View v = addSecondViewItem(p, i);
			// A part drawn by its picture alone still gets its name.
			if (v instanceof TextView && ((TextView) v).getText().length() == 0) {
				((TextView) v).setText(p.part_name);
			}
			v.setTag(p.part_sa + "_" + i);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (v == secondView) {
						return;
					}
					onSecondChange(v, secondView, null);
					secondView = v;
					oldtype = p.part_sa;
					setHead(null);
					list_adapter.datas.clear();
					list_adapter.notifyDataSetChanged();
					more = true;
					load(0);
				}
			});
			secondBar.addView(v, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (i == 0 || p.part_sa.equals(oldtype)) {
				secondView = v;
			}
		}
		onSecondChange(secondView, secondView, null);
	}

	void show(final Data d, final int p, final String type, final boolean fromNet) {
		handler.post(new Runnable() {
			public void run() {
				if (fromNet) {
					loading = false;
				}
				// A part picked meanwhile has its own load.
				if (getView() == null || !type.equals(oldtype) || d == null || d.list == null) {
					return;
				}
				if (p == 0) {
					list_adapter.datas.clear();
				}
				list_adapter.datas.addAll(d.list);
				if (fromNet) {
					page = p;
					more = d.list.size() >= count;
				}
				if (d.obj != null || p == 0) {
					setHead((T) d.obj);
				}
				list_adapter.notifyDataSetChanged();
				if (fromNet) {
					onLoaded(d);
				}
			}
		});
	}

	/** Shows item in the head row; null empties it. */
	void setHead(T item) {
		View hv = item == null ? null : getListHeadview(item);
		head = hv == null ? null : item;
		if (hv == null) {
			headHolder.removeAllViews();
		} else if (hv.getParent() != headHolder) {
			if (hv.getParent() != null) {
				((ViewGroup) hv.getParent()).removeView(hv);
			}
			headHolder.removeAllViews();
			headHolder.addView(hv);
		}
	}

	/** A page came from the net. */
	void onLoaded(Data d) {
	}

	public class ListAdapter extends BaseAdapter {
		public List<T> datas = new ArrayList<T>();

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getListItemview(convertView, datas.get(position), position);
		}
	}
}
