/*
 * Shows a list of MultiChoiceItem entries with check marks and returns the edited list to the
 * caller when the save button is pressed. The list arrives in the intent and is kept in the saved
 * state across recreation. The items' checked flags, not the ListView, are what go back as the
 * result.
 */
package com.pelmedex.offline.ui.basic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.common.MultiChoiceItem;
import com.pelmedex.offline.ui.adapter.MultiChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多项选择
 */
public class MultiChoiceActivity extends BasicActivity {

    private List<MultiChoiceItem> datas;
    private ListView listview;
    private MultiChoiceAdapter multiChoiceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_activity_multi_choice);
        setTitleName(R.string.multi_choice);
        setTitleBack();
        // The caller must pass a serializable list of MultiChoiceItem under "list". The edited
        // list goes back under the same key, and is kept under it when the screen is recreated.
        datas = (List<MultiChoiceItem>) (savedInstanceState != null ? savedInstanceState.getSerializable("list")
                : getIntent().getSerializableExtra("list"));
        initView();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        multiChoiceAdapter = new MultiChoiceAdapter(this, datas);
        // CHOICE_MODE_MULTIPLE makes the ListView keep its own checked states; the loop below
        // seeds them from each item's flag.
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listview.setAdapter(multiChoiceAdapter);

        for (int i = 0; i < datas.size(); i++) {
            MultiChoiceItem item = datas.get(i);
            listview.setItemChecked(i, item.isChecked());
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MultiChoiceItem item = datas.get(position);
                // The ListView flips its own check mark on each click and this flips the item
                // flag, so the two stay in step as long as they started equal.
                item.setChecked(!item.isChecked());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                Intent intent = new Intent();
                // The cast requires the list passed in to be an ArrayList. The same list, with its
                // changed flags, goes back as the result.
                intent.putExtra("list", (ArrayList<MultiChoiceItem>) datas);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                // Other ids, such as the back button, go to BasicActivity.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the list keeps the current check flags, which onCreate reads back instead of the
        // intent extra.
        outState.putSerializable("list", (ArrayList<MultiChoiceItem>) datas);
    }

    @Override
    protected void initLogics() {

    }
}
