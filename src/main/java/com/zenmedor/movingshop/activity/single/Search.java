/*
 * Keyword search screen. The go button opens ProductSearch with the trimmed text under "keyWord".
 * onCreate also starts GetKeyWordsRemoteTask. Its result arrives in handleCommunicationMessage,
 * which fills a list through updateView, and tapping an entry opens ProductSearch with that entry.
 * A failed fetch closes the screen.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.GetKeyWordsRemoteTask;
import com.zenmedor.movingshop.entity.KeyWordList;

public class Search extends SWrapActivity{

	private EditText editText;
	private ImageButton confirm;
	private ListView keywords;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_search);
		
		editText = (EditText)this.findViewById(R.ssearch.word);
		confirm = (ImageButton)this.findViewById(R.ssearch.go_to_search);
		
		toOriginalSize(editText);
		toOriginalSize(confirm);
		
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Search.this, ProductSearch.class);
				// The trimmed text is sent even when it is empty, since no check is made here.
				intent.putExtra("keyWord", editText.getText().toString().trim());
				startActivity(intent);
			}
		});
		// The task starts after the click listener is set, so a typed search works before the
		// keyword list arrives.
		executeCommunicationTask(new GetKeyWordsRemoteTask(this));
	}
	
	@Override
	public void handleCommunicationMessage(Message msg) {
		KeyWordList keyWordList = (KeyWordList)msg.getData().get("keyWordList");
		// A null holder, a null array or a zero-length array leaves the list with no adapter.
		if(keyWordList != null && keyWordList.getKeyWordList() != null && keyWordList.getKeyWordList().length != 0){
			updateView(keyWordList.getKeyWordList());	
		}
	}
	
	private void updateView(String[] keyWordList){
		// Each call looks up the ListView and gives it a new adapter, which replaces any earlier
		// list.
		keywords = (ListView)this.findViewById(R.ssearch.keywords);
		keywords.setAdapter(new ArrayAdapter<String>
				(this, R.layout.s_keyword_item, R.ssearch.keyword_name, keyWordList){
			@Override
			public View getView(int position, View convertView, ViewGroup parent){
				String keyword = getItem(position);
				
				// The base ArrayAdapter reuses convertView and fills keyword_name itself. The text
				// is then set again, and each row gets the list_bg background.
				View view = super.getView(position, convertView, parent);
				TextView keyword_name = (TextView)view.findViewById(R.ssearch.keyword_name);
				keyword_name.setText(keyword);
				
				view.setBackgroundResource(R.drawable.list_bg);
				
				return view;
			}
		});
		keywords.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads the tapped keyword by position from the adapter, which is the same string
				// shown in the row.
				String item = (String)keywords.getItemAtPosition(arg2);
				Intent intent = new Intent(Search.this, ProductSearch.class);
				intent.putExtra("keyWord", item);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void handleCommunicationMessageOfFailure(Message msg){
		// Any fetch failure ends the activity, which returns the user to the screen below it.
		finish();
	}
	
	@Override
	protected int getMenuIndex() {
		return 2;
	}
	
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView titleView = (TextView)this.findViewById(R.stitle_main.title);
		titleView.setText("搜索");
	}
}
