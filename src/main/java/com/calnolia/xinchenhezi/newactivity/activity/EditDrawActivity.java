/*
 * Builds a list of lucky-draw wheel options in memory, starting empty each time the screen opens.
 * The add button appends the trimmed input and a tap on a row removes it. Both go through the one
 * list the ArrayAdapter wraps, followed by notifyDataSetChanged. The done button hands the list
 * back to the caller only once it has at least two entries.
 */
package com.calnolia.xinchenhezi.newactivity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.BaseActivity;
import com.calnolia.xinchenhezi.util.ToastUtils;

import java.util.ArrayList;

/**
 * Edits the options of the lucky-draw wheel: options are added from the input and removed by a tap;
 * "完成" returns them to LuckDrawActivity as result 1 with the "list" extra.
 */
public class EditDrawActivity extends BaseActivity {

    /**
     * The list is shared with the ArrayAdapter, so it is changed in place and never replaced.
     */
    private final ArrayList<String> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText etOption;
    private ListView lvOptions;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editdraw);
        ((TextView) findViewById(R.id.tvTitle)).setText("编辑选项");
        // The header's optional right-hand text is switched on here to serve as the done button.
        findViewById(R.id.allText).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvText)).setText("完成");
        etOption = findViewById(R.id.et_editdraw);
        lvOptions = findViewById(R.id.lv_editdraw);
    }

    @Override
    protected void initData() {
        // ArrayAdapter keeps this same list object, which is why changing it and then calling
        // notifyDataSetChanged is enough to refresh the rows.
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, list);
        lvOptions.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.allBack).setOnClickListener(v -> finish());
        findViewById(R.id.btn_editdraw_add).setOnClickListener(v -> {
            // Input is trimmed, so text made only of spaces counts as empty and is rejected.
            String option = etOption.getText().toString().trim();
            if (option.isEmpty()) {
                ToastUtils.showToast(mContext, "请输入选项");
                return;
            }
            // Duplicates are accepted, so the same text can appear as two sectors.
            list.add(option);
            adapter.notifyDataSetChanged();
            etOption.setText("");
        });
        lvOptions.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped row's position indexes the list directly because the adapter shows the
            // list in order.
            list.remove(position);
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.allText).setOnClickListener(v -> {
            // The wheel is split into one sector per option, so it needs at least two.
            if (list.size() < 2) {
                ToastUtils.showToast(mContext, "请至少添加两个选项");
                return;
            }
            // The result code is 1, not RESULT_OK, so the caller must check for 1. Leaving by back
            // sets no result, and Android then reports RESULT_CANCELED.
            setResult(1, new Intent().putStringArrayListExtra("list", list));
            finish();
        });
    }
}
