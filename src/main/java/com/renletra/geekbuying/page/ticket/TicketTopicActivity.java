/*
 * Lets the user pick a ticket topic from a two-level list passed in as JSON and returns the choice
 * to the caller. First-level TicketHelp entries fill one list. Tapping one loads its
 * TicketHelpItem children into a second list and makes it visible. Back, whether from the toolbar
 * or the key, first hides the second level and only then leaves. Choosing a child clears every
 * selection flag, marks the chosen item, and finishes with its id, its name and the re-encoded
 * first-level data.
 */
package com.renletra.geekbuying.page.ticket;

import lib.base.common.util.CollectionUtils;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.entities.response.TicketHelp;
import com.renletra.geekbuying.entities.response.TicketHelpItem;
import com.renletra.geekbuying.page.adapter.TicketTopicAdapter;
import com.renletra.geekbuying.page.adapter.TicketTopicLastAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题主题列表
 */
public class TicketTopicActivity extends WhiteBaseActivity {

  private RecyclerView firstLevelList;
  private RecyclerView secondLevelList;

  private TicketTopicAdapter firstAdapter;
  private TicketTopicLastAdapter secondAdapter;

  @Override
  public void initContentView() {
    setContentView(R.layout.activity_ticket_topic);
  }

  @Override
  protected void initViews() {
    firstLevelList = findViewById(R.id.rv_list_first);
    secondLevelList = findViewById(R.id.rv_list);
  }

  @Override
  protected void initListeners() {
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // While the second level is visible, toolbar navigation only hides it; otherwise it
        // finishes the screen.
        if (secondLevelList.getVisibility() == View.VISIBLE) {
          secondLevelList.setVisibility(View.GONE);
        } else {
          TicketTopicActivity.this.finish();
        }
      }
    });
  }

  @Override
  public void initData() {
    // No loading step runs here, because the data arrives already in the intent.
    getLoadLayout().setLayoutState(2);

    firstLevelList.setLayoutManager(new LinearLayoutManager(this));

    secondLevelList.setLayoutManager(new LinearLayoutManager(this));
    // Gson parses the "data" extra into the first-level list, and this same key is written back in
    // onTopicSelected.
    String data = getIntent().getStringExtra("data");
    List<TicketHelp> topics = new Gson().fromJson(data, new TypeToken<List<TicketHelp>>() {
    }.getType());
    firstAdapter = new TicketTopicAdapter(this, topics);
    firstLevelList.setAdapter(firstAdapter);
    secondAdapter = new TicketTopicLastAdapter(this, new ArrayList<TicketHelpItem>());
    secondLevelList.setAdapter(secondAdapter);
    firstAdapter.setOnItemClickListener((v, position) -> onFirstItemClick(v, position));
    secondAdapter.setOnItemClickListener((v, position) -> onTopicSelected(v, position));
    setTitle(R.string.question_topic_title);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumes the back key only to close the second level; any other case falls through to the
    // default handling.
    if (KeyEvent.KEYCODE_BACK == keyCode && secondLevelList.getVisibility() == View.VISIBLE) {
      secondLevelList.setVisibility(View.GONE);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void onFirstItemClick(View v, int position) {
    if (!CollectionUtils.isEmpty(firstAdapter.getData())) {
      // Shows the children of the tapped first-level entry in the second list.
      List<TicketHelpItem> topics = firstAdapter.getData().get(position).getItems();
      secondAdapter.setData(topics);
      secondLevelList.setVisibility(View.VISIBLE);
    }
  }

  private void onTopicSelected(View v, int position) {
    // Nothing happens when either list is empty or null.
    if (CollectionUtils.isEmpty(secondAdapter.getData()) || CollectionUtils.isEmpty(firstAdapter.getData())) {
      return;
    }
    // Clears the select flag on every child of every first-level topic before marking the one
    // tapped.
    for (TicketHelp topic : firstAdapter.getData()) {
      for (TicketHelpItem topicLast : topic.getItems()) {
        topicLast.setSelect(false);
      }
    }
    secondAdapter.getData().get(position).setSelect(true);
    Intent intent = new Intent();
    intent.putExtra("topic_id", secondAdapter.getData().get(position).getId());
    intent.putExtra("topic_title", secondAdapter.getData().get(position).getName());
    // The first-level data goes back as JSON under the same "data" key it was read from, together
    // with the chosen id and name.
    intent.putExtra("data", new Gson().toJson(firstAdapter.getData()));
    setResult(RESULT_OK, intent);
    TicketTopicActivity.this.finish();
  }
}
