/*
 * Lets the user choose an address by typing a keyword. Each text change longer than one character
 * sends a Baidu suggestion request, whose keys fill the AutoCompleteTextView dropdown, and a POI
 * search in a fixed city, whose results fill the list view. Tapping a list row returns that POI's
 * name under "address" with RESULT_OK and closes. Tapping confirm returns the typed text the same
 * way. Both search objects are created in initView and destroyed in onDestroy. The list field is
 * shared by the POI callback, the list adapter and the row click handler.
 */
package com.example.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.example.homeservice.R;
import com.sysatia.adapter.SearchAdapter;
import com.sysatia.began.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener,
										OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	private AutoCompleteTextView ed_key;//输入关键字
	private ImageView iv_addback;//后退
	private TextView tv_yes;//确定
	private List<PoiInfo> list;//搜索到的地点
	private PoiSearch poiSearch=null;
	private SuggestionSearch mSuggestionSearch=null;
	private ArrayAdapter<String> sugAdapter=null;
	/**
	 * Used only by the POI searches; the suggestion request uses its own literal city.
	 */
	private String cityName="湘潭";
	private SearchAdapter searchAdapter;
	private ListView lv_poi_show;//存放结果
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext  
        //注意该方法要再setContentView方法之前实现  
        SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_add_address);
		// findView must run first because initView uses the views it looks up.
		findView();
		initView();
	}

	@Override
	public void initView() {
		  poiSearch=PoiSearch.newInstance();
		  // Results arrive through this class's onGetPoiResult and onGetSuggestionResult.
		  poiSearch.setOnGetPoiSearchResultListener(this);
		  mSuggestionSearch=SuggestionSearch.newInstance();
		  mSuggestionSearch.setOnGetSuggestionResultListener(this);
		  // Starts empty and is refilled by onGetSuggestionResult.
		  sugAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);  
		  ed_key.setAdapter(sugAdapter);  
		  // SearchAdapter is built over this same list, so clearing and refilling it changes the
		  // rows shown.
		  list =new ArrayList<PoiInfo>();
		  tv_yes.setOnClickListener(this);
		  iv_addback.setOnClickListener(this);
		  lv_poi_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes list directly, which matches the rows because the adapter shows
				// this list.
				ed_key.setText(list.get(position).name);
				Intent intent=new Intent(AddAddressActivity.this, MyAddressActivity.class);
				intent.putExtra("address", list.get(position).name);
				setResult(RESULT_OK, intent);
				finish();
			}
			  
		  });
		  ed_key.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Needs at least two characters: typing "a" sends nothing, typing "ab" sends
					// one suggestion request and one POI search. Every later keystroke sends both
					// again.
					if(s.length() > 1){
						String city="湘潭"; 
						mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
								.keyword(s.toString())
								.city(city)); 	    			
						// Asks for the first page, with at most 20 results.
						poiSearch.searchInCity(new PoiCitySearchOption()
								.city(cityName)
								.keyword(ed_key.getText().toString()).pageNum(0).pageCapacity(20));
						
					}
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
	}

	@Override
	public void findView() {
		ed_key=(AutoCompleteTextView) findViewById(R.id.poi_key);
		tv_yes=(TextView) findViewById(R.id.tv_confirm);
		lv_poi_show=(ListView) findViewById(R.id.lv_poi_show);
		iv_addback=(ImageView) findViewById(R.id.iv_addback);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ed_key.getWindowToken(), 0);  
	}
	@Override
	public void handleMsg(Message msg) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addback:
			finish();
			break;
		case R.id.tv_confirm:
			ed_key.setText(ed_key.getText().toString());
			Intent intent=new Intent(this, MyAddressActivity.class);
			// Returns whatever text is in the box, even empty, whether or not it came from a
			// search result.
			intent.putExtra("address", ed_key.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	@Override
	protected void onDestroy() {  
	        // Releases both searchers before the activity goes away.
	        poiSearch.destroy();
	        mSuggestionSearch.destroy();  
	        super.onDestroy();  
	    }  
	
	 private void doSearch(){
		 poiSearch.searchInCity(new PoiCitySearchOption()
			.city(cityName)
			.keyword(ed_key.getText().toString()).pageNum(0).pageCapacity(20));
	 }
	 @Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or no suggestions leaves the previous dropdown entries in place.
		if(res == null||res.getAllSuggestions()==null){
			return; 
		}
			// Replaces the old entries, skipping suggestions whose key is null.
			sugAdapter.clear();
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				if (info.key != null) {
					sugAdapter.add(info.key);  
				}
			}
			sugAdapter.notifyDataSetChanged();  
			
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Any error shows "no results"; otherwise the toast shows the POI's name and address.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {  
			Toast.makeText(AddAddressActivity.this, "没有结果",Toast.LENGTH_SHORT).show();  
		} else {  
			Toast.makeText(AddAddressActivity.this,
				result.getName() + ": " + result.getAddress(),  
				Toast.LENGTH_SHORT).show();  
			} 
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Not-found results leave the previous list on screen.
		if (result == null  
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {  
				return; 
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				list.clear();  
				list.addAll(result.getAllPoi());
				// The adapter is created on the first successful result; later results only
				// refresh it.
				if (searchAdapter == null) {
					searchAdapter = new SearchAdapter(getApplicationContext(), list);
					lv_poi_show.setAdapter(searchAdapter); 
				}
				searchAdapter.notifyDataSetChanged();
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {  
				// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表  
			}
	}
}
