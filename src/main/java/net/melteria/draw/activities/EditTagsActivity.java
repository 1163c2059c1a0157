package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.DrawIdeaTagAdapter;
import net.melteria.draw.adapters.SystemTagAdapter;
import net.melteria.draw.adapters.TagAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.course.CourseModelParcelable;
import net.melteria.draw.model.result.FacionStatusResult;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.decoration.LeftRightItemSpaceDecoration;
import net.melteria.draw.view.list.FlowLayoutManager;

import app.state.AppState;

import app.event.TopicItem;

import app.database.ApiClient;

import app.api.WorkApi;

import http.ApiCall;
import http.ApiCallback;

import app.event.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import theme.ThemeUtils;

import app.crypto.StringCipher;

/**
 * 编辑标签页面
 */
public class EditTagsActivity extends BaseActivity implements View.OnClickListener {

    public static final String tagExtraKey = StringCipher.decrypt("");
    public static final String selectedTagsExtraKey =StringCipher.decrypt("");
    public static final String ideaTemplateExtraKey = StringCipher.decrypt("");

    public static final String ideaCountExtraKey = StringCipher.decrypt("");
    public static final String showTopicTagsExtraKey = StringCipher.decrypt("");
    public static final String ideaEndedExtraKey = StringCipher.decrypt("");

    private TopBar topBar;

    private View storedTextView;

    private RecyclerView sysTagList;
    private RecyclerView customTagList;
    private RecyclerView newTagList;
    private RecyclerView drawIdeaTagList;

    @BindView(R.id.click_load_again)
    TextView click_load_again;
    @BindView(R.id.draw_idea_view)
    View draw_idea_view;
    @BindView(R.id.draw_idea_line)
    View draw_idea_line;
    @BindView(R.id.layout_add_topic)
    View layout_add_topic;
    @BindView(R.id.layout_add_draw_idea)
    View layout_add_draw_idea;

    private SystemTagAdapter systemTagAdapter;
    private TagAdapter customTagAdapter;
    private TagAdapter newTagAdapter;
    private DrawIdeaTagAdapter drawIdeaTagAdapter;

    private int entryType;

    private ArrayList<TopicBean.DataBean> pendingTopics = new ArrayList<>();
    private CourseModelParcelable course;
    private boolean readOnly;
    private boolean canEdit = false;
    private int ideaMode;
    private DrawIdea drawIdea;
    private boolean showTopicTags;
    private boolean ideaEnded;

    ArrayList<Integer> excludedIds = new ArrayList<>();//要过滤的列表
    private boolean isLoading = false;//防止重复加载

    private void loadTopicStatus() {
        TopicBean topic = JsonUtils.readFromFile(FileHelper.getStoredTopicsPath(), TopicBean.class);

        if (topic == null || topic.getData() == null || topic.getData().size() == 0) {
            storedTextView.setVisibility(View.GONE);
            customTagList.setVisibility(View.GONE);
            this.applySelectedTags();
            return;
        }
        excludedIds.clear();

        ArrayList<Integer> ids = new ArrayList<>();
        final List<TopicBean.DataBean> topics = topic.getData();
        for (TopicBean.DataBean t : topics) {
            if (t.getLevel() == 0) {
                t.setLevel(-1);
            }

            ids.add(t.getId());
        }

        WorkApi api = ApiClient.getInstance().create(WorkApi.class);
        api.getFactionStatus(AppState.currentUser.getId(), ids).enqueue(new ApiCallback<FacionStatusResult>() {
            @Override
            public void onResponse(ApiCall<FacionStatusResult> call, Response<FacionStatusResult> response) {
                if (response == null) {
                    applySelectedTags();
                    return;
                }

                FacionStatusResult data = response.body();
                if (data == null || data.getData() == null) {
                    applySelectedTags();
                    return;
                }

                for (FacionStatusResult.FactionStatusModel fsm : data.getData()) {
                    if (fsm.getStatus() != 1) {
                        excludedIds.add(fsm.getId());
                    }
                    for (int i = 0; i < topics.size(); ++i) {
                        TopicBean.DataBean m = topics.get(i);
                        if (m == null) {
                            continue;
                        }
                        if (m.getId() == fsm.getId()) {
                            m.setLevel(fsm.getLevel());
                        }
                    }
                }

                if (excludedIds.size() > 0) {
                    ArrayList<TopicBean.DataBean> c = new ArrayList<>();
                    for (TopicBean.DataBean m : topics) {
                        if (excludedIds.contains(m.getId())) {
                            c.add(m);
                        }
                    }
                    if (c.size() > 0) {
                        topics.removeAll(c);
                    }
                }

                TopicBean t = new TopicBean();
                t.setData(topics);
                JsonUtils.writeJson(FileHelper.getStoredTopicsPath(), t);

                if (topics.size() > 0) {
                    displayTopics(t);
                } else {
                    storedTextView.setVisibility(View.GONE);
                    customTagList.setVisibility(View.GONE);
                }

                applySelectedTags();
            }

            @Override
            public void onFailure(ApiCall<FacionStatusResult> call, Throwable t) {
                t.printStackTrace();
                displayTopics(topic);
                applySelectedTags();
            }
        });
    }

    /**
     * 检查是否允许继续添加标签
     */
    private boolean checkCanAddTag(boolean showTip) {
        return checkTagLimit(showTip, true);
    }

    /**
     * @param showTip 达到最大数量后是否提示
     * @return 是否还能继续添加标签
     */
    private boolean checkTagLimit(boolean showTip, boolean checkCourse) {
        int maxLabel = checkCourse ? 11 : 10;
        int sys = Math.max(systemTagAdapter.getSelectedTags().size(), 1);
        int l = sys + newTagAdapter.getSelectedItems().size() + customTagAdapter.getSelectedItems().size();
        if (l >= maxLabel) {
            if (showTip) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            }
            return false;
        }
        return true;
    }

    private void loadSystemTags() {

        if (isLoading) {
            return;
        }
        isLoading = true;

        if (systemTagAdapter.getItemCount() == 0) {
            click_load_again.setText(R.string.loading);
            click_load_again.setVisibility(View.VISIBLE);
            click_load_again.setOnClickListener(null);
        }


        ApiClient.getInstance().create(WorkApi.class).getFactions().enqueue(new ApiCallback<TopicBean>() {

            @Override
            public void onFailure(ApiCall<TopicBean> call, Throwable t) {
                loadTopicStatus();
                updateLoadState();
            }

            @Override
            public void onResponse(ApiCall<TopicBean> call, Response<TopicBean> response) {
                TopicBean body = response.body();
                if (body != null && body.getData() != null) {
                    systemTagAdapter.setData(body, readOnly ||
                                    ideaMode > 0,
                            ideaMode > 0 ? StringCipher.decrypt("") : StringCipher.decrypt(""));
                    systemTagAdapter.notifyDataSetChanged();
                    AppPreferences.setStoredPathA(JsonUtils.toJson(body));
                }
                loadTopicStatus();
                updateLoadState();
            }
        });
    }

    private void updateLoadState() {
        if (systemTagAdapter.getItemCount() == 0) {
            click_load_again.setVisibility(View.VISIBLE);
            click_load_again.setText(R.string.load_fail_click_load_again);
            click_load_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSystemTags();
                }
            });
        } else {
            click_load_again.setVisibility(View.GONE);
        }

        isLoading = false;
    }
    /**
     * 完成操作时，返回编辑后的标签
     */
    private void confirmSelection() {
        ArrayList<TopicBean.DataBean> selectedTags = systemTagAdapter.getSelectedTags();
        if (selectedTags == null || selectedTags.size() == 0) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }

        List<TopicBean.DataBean> allMyTopics = new LinkedList<>();

        allMyTopics.addAll(newTagAdapter.getSelectedItems());
        allMyTopics.addAll(customTagAdapter.getSelectedItems());

        TopicBean.DataBean courseItem = newTagAdapter.findCourseItem();
        if (courseItem != null) {
            allMyTopics.remove(courseItem);
            course.setSelect(courseItem.isSelected());
        }

        List<Integer> d = new ArrayList<>();
        for (TopicBean.DataBean dtm : allMyTopics) {
            d.add(dtm.getId());
        }

        for (TopicBean.DataBean m : pendingTopics) {
            if (allMyTopics.size() >= 10) {
                break;
            }

            if (!d.contains(m.getId())) {
                allMyTopics.add(m);
            }
        }

        TopicBean topic = new TopicBean();
        topic.setData(allMyTopics);
        JsonUtils.writeJson(FileHelper.getStoredTopicsPath(), topic);

        selectedTags.addAll(customTagAdapter.getSelectedItems());
        selectedTags.addAll(newTagAdapter.getSelectedItems());

        Intent data = new Intent();
        data.putParcelableArrayListExtra(StringCipher.decrypt(""), selectedTags);
        data.putExtra(StringCipher.decrypt(""), true);

        ArrayList<DrawIdea> arrayList = drawIdeaTagAdapter.getSelectedIdeas();
        if (arrayList != null && arrayList.size() > 0) {
            data.putExtra(StringCipher.decrypt(""), arrayList.get(0));
        }

        if (course != null) {
            data.putExtra(StringCipher.decrypt(""), course);
        }

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void applySelectedTags() {
        ArrayList<TopicBean.DataBean> tags = new ArrayList<>();
        ArrayList<Integer> tagIds = new ArrayList<>();
        List<TopicBean.DataBean> replaceList = new ArrayList<>();
        List<Integer> tmpIds = new ArrayList<>();

        ArrayList<TopicBean.DataBean> tt = getIntent().getParcelableArrayListExtra(selectedTagsExtraKey);
        if (course != null) {
            if (tt == null) {
                tt = new ArrayList<>();
            }

            TopicBean.DataBean cii = new TopicBean.DataBean();
            cii.setCourse(true);
            cii.setId(course.getId());
            cii.setName(course.getName());
            cii.setSelected(course.isSelect());
            tt.add(cii);
        }

        if (tt == null || systemTagAdapter == null || newTagAdapter == null || customTagAdapter == null) {
            return;
        }

        for (int i= 0 ; i < tags.size() ; i++){
            tagIds.add(tags.get(i).getId());
        }
        tags.addAll(tt);

        if (systemTagAdapter.getTopicBean() == null) {
            return;
        }

        List<TopicBean.DataBean> data = systemTagAdapter.getTopicBean().getData();

        int storeFactionId = -1;

        if (data != null) {
            for (TopicBean.DataBean facton : data) {
                tmpIds.add(facton.getId());

                for (TopicBean.DataBean k : tags) {
                    if (facton.getId() == k.getId()) {
                        storeFactionId = facton.getId();
                        facton.setSelected(true);
                    }
                }
            }
        }

        if (storeFactionId != -1) {
            for (TopicBean.DataBean facton : data) {
                if (facton.getId() == storeFactionId) {
                    facton.setSelected(true);
                } else {
                    facton.setSelected(false);
                }
            }
        }

        /**
         * 替换选中列表
         */
        for (int i = 0; i < tags.size(); ++i) {
            if (tmpIds.contains(tags.get(i).getId())) {
                replaceList.add(tags.get(i));
            }
        }

        tags.removeAll(replaceList);
        replaceList.clear();
        tmpIds.clear();

        TopicBean customTopic = customTagAdapter.getTopic();

        if (customTopic != null) {
            if (customTopic.getData() != null) {
                for (TopicBean.DataBean customItem : customTopic.getData()) {
                    tmpIds.add(customItem.getId());

                    for (TopicBean.DataBean ti : tags) {
                        if (customItem.getId() == ti.getId()) {
                            customItem.setSelected(true);
                        }
                    }
                }
            }

            /**
             * 替换选中列表
             */
            for (int i = 0; i < tags.size(); ++i) {
                if (tmpIds.contains(tags.get(i).getId())) {
                    replaceList.add(tags.get(i));
                }
            }

            tags.removeAll(replaceList);
            replaceList.clear();
            tmpIds.clear();
        }

        List<TopicBean.DataBean> removeList = new ArrayList<>();
        for (TopicBean.DataBean td : tags) {
            if (excludedIds.contains(td.getId())) {
                removeList.add(td);
            }
        }

        if (removeList.size() > 0) {
            tags.removeAll(removeList);
        }

        removeList.clear();
        tmpIds.clear();

        if (tags.size() > 0) {
            TopicBean newTopic = new TopicBean();
            newTopic.setData(tags);
            newTagAdapter.bindTopic(newTopic, false, null);
        }


        systemTagAdapter.notifyDataSetChanged();
        newTagAdapter.notifyDataSetChanged();
        customTagAdapter.notifyDataSetChanged();
    }

    private void initCustomTags() {
        TopicBean topicBean = new TopicBean();
        topicBean.setData(new ArrayList<TopicBean.DataBean>(newTagAdapter.getSelectedItems()));
        newTagAdapter.bindTopic(topicBean, false, "");
    }

    private void onTagsReturned(ArrayList<TopicBean.DataBean> tags) {
        ArrayList<TopicBean.DataBean> save = new ArrayList<>();
        ArrayList<Integer> tmpIds = new ArrayList<>();

        TopicBean sysTopic = systemTagAdapter.getTopicBean();

        systemTagAdapter.clearSelection();

        if (sysTopic != null && sysTopic.getData() != null) {
            List<Integer> temp = new ArrayList<>();
            for (int i = 0; i < tags.size(); ++i) {
                TopicBean.DataBean dataBean = tags.get(i);

                for (TopicBean.DataBean data : sysTopic.getData()) {
                    if (data.getId() == dataBean.getId()) {
                        data.setSelected(true);
                        temp.add(data.getId());
                        save.add(dataBean);
                    }
                }
            }

            if (temp.size() > 1) {
                for (TopicBean.DataBean d : sysTopic.getData()) {
                    d.setSelected(d.getId() == temp.get(0));
                }
                CommonDialog dlg = new CommonDialog.Builder(mActivity).setMessage(StringCipher.decrypt(""))
                        .setMiddleButton(R.string.sure, null).create();
                dlg.show();
            }
            systemTagAdapter.notifyDataSetChanged();
        }

        tags.removeAll(save);
        save.clear();

        TopicBean existedCustomTopic = customTagAdapter.getTopic();
        if (existedCustomTopic != null && existedCustomTopic.getData() != null) {
            for (int i = 0; i < tags.size(); ++i) {
                TopicBean.DataBean dataBean = tags.get(i);

                for (TopicBean.DataBean data : existedCustomTopic.getData()) {
                    if (data.getId() == dataBean.getId()) {
                        data.setMinLimitLevel(dataBean.getMinLimitLevel());
                        data.setAdmins(dataBean.getAdmins());
                        data.setClickUrl(dataBean.getClickUrl());
                        data.setCoverUrl(dataBean.getCoverUrl());
                        data.setDefaultTab(dataBean.getDefaultTab());
                        data.setDescription(dataBean.getDescription());
                        data.setIsBoutique(dataBean.isIsBoutique());
                        data.setLevel(dataBean.getLevel());
                        data.setMemberCount(dataBean.getMemberCount());
                        data.setName(dataBean.getName());
                        data.setNeedSubsribe(dataBean.getNeedSubsribe());
                        data.setStatus(dataBean.getStatus());

                        data.setSelected(true);
                        tmpIds.add(data.getId());
                        save.add(dataBean);
                    }
                }
            }

            for (TopicBean.DataBean data : existedCustomTopic.getData()) {
                if (!tmpIds.contains(data.getId())) {
                    data.setSelected(false);
                }
            }

            customTagAdapter.notifyDataSetChanged();
        }

        tags.removeAll(save);
        save.clear();
        tmpIds.clear();

        TopicBean existedNewTopic = newTagAdapter.getTopic();
        if (existedNewTopic != null && existedNewTopic.getData() != null) {
            for (int i = 0; i < tags.size(); ++i) {
                TopicBean.DataBean dataBean = tags.get(i);

                for (TopicBean.DataBean data : existedNewTopic.getData()) {
                    if (data.getId() == dataBean.getId()) {
                        data.setMinLimitLevel(dataBean.getMinLimitLevel());
                        data.setAdmins(dataBean.getAdmins());
                        data.setClickUrl(dataBean.getClickUrl());
                        data.setCoverUrl(dataBean.getCoverUrl());
                        data.setDefaultTab(dataBean.getDefaultTab());
                        data.setDescription(dataBean.getDescription());
                        data.setIsBoutique(dataBean.isIsBoutique());
                        data.setLevel(dataBean.getLevel());
                        data.setMemberCount(dataBean.getMemberCount());
                        data.setName(dataBean.getName());
                        data.setNeedSubsribe(dataBean.getNeedSubsribe());
                        data.setStatus(dataBean.getStatus());

                        data.setSelected(true);
                        tmpIds.add(data.getId());
                        save.add(dataBean);
                    }
                }
            }

            for (TopicBean.DataBean data : existedNewTopic.getData()) {
                if (!tmpIds.contains(data.getId())) {
                    data.setSelected(false);
                }
            }

            tags.removeAll(save);

            newTagAdapter.appendData(tags);
            newTagAdapter.notifyDataSetChanged();
        } else {
            if (tags.size() > 0) {
                TopicBean newTopic = new TopicBean();
                newTopic.setData(tags);
                newTagAdapter.bindTopic(newTopic, false, null);
            }

            newTagAdapter.notifyDataSetChanged();
        }
    }

    private void displayTopics(TopicBean topic) {
        if (topic == null || topic.getData() == null || topic.getData().size() == 0) {
            storedTextView.setVisibility(View.GONE);
            customTagList.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < topic.getData().size(); ++i) {
                if (topic.getData().get(i).getId() <= 0) {
                    topic.getData().remove(i);
                    --i;
                }
            }

            if (topic.getData().size() == 0) {
                storedTextView.setVisibility(View.GONE);
                customTagList.setVisibility(View.GONE);
                return;
            }

            ArrayList<String> filter = new ArrayList<>();

            if (systemTagAdapter != null && systemTagAdapter.getTopicBean() != null) {
                List<TopicBean.DataBean> sysTopics = systemTagAdapter.getTopicBean().getData();

                if (sysTopics != null) {
                    for (TopicBean.DataBean sysTopic : sysTopics) {
                        if (sysTopic != null) {
                            filter.add(String.valueOf(sysTopic.getId()));
                        }
                    }
                }
            }

            for (int i = 0; i < topic.getData().size(); ++i) {
                TopicBean.DataBean data = topic.getData().get(i);
                if (data == null) {
                    continue;
                }

                if (filter.contains(String.valueOf(data.getId()))) {
                    topic.getData().remove(i);
                    --i;
                } else {
                    data.setSelected(false);
                }
            }

            if (topic.getData().size() > 2) {
                List<Integer> flag = new ArrayList<>();
                List<TopicBean.DataBean> topics = new ArrayList<>();

                for (TopicBean.DataBean data : topic.getData()) {
                    if (flag.contains(data.getId())) {

                    } else {
                        flag.add(data.getId());
                    }
                }

                if (flag.size() == topic.getData().size()) {
                    pendingTopics.addAll(topic.getData());
                    customTagAdapter.bindTopic(topic, false, null);
                } else {
                    // 存在重复 id 时按 id 去重后再保存
                    List<Integer> addedIds = new ArrayList<>();
                    try {
                        for (int i = 0; i < flag.size(); ++i) {
                            int id = flag.get(i);

                            for (int j = 0; j < topic.getData().size(); ++j) {
                                TopicBean.DataBean dataBean = topic.getData().get(j);

                                if (dataBean.getId() == id && !addedIds.contains(dataBean.getId())) {
                                    topics.add(dataBean);
                                    addedIds.add(dataBean.getId());
                                }
                            }
                        }

                        topic.setData(topics);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    JsonUtils.writeJson(FileHelper.getStoredTopicsPath(), topic);

                    pendingTopics.addAll(topic.getData());

                    customTagAdapter.bindTopic(topic, false, null);
                }
            } else {
                pendingTopics.addAll(topic.getData());

                customTagAdapter.bindTopic(topic, false, null);
            }
        }
    }

    @Override
    protected void bindListener() {
        layout_add_topic.setOnClickListener(this);
        layout_add_draw_idea.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent data = getIntent();

        if (data != null) {
            drawIdea = data.getParcelableExtra(StringCipher.decrypt(""));
            course = data.getParcelableExtra(StringCipher.decrypt(""));
            canEdit = getIntent().getBooleanExtra(ideaTemplateExtraKey, false);
            ideaMode = data.getIntExtra(ideaCountExtraKey, 0);
            showTopicTags = data.getBooleanExtra(showTopicTagsExtraKey, false);
            ideaEnded = data.getBooleanExtra(ideaEndedExtraKey, false);
        }

        String storedPathA = AppPreferences.getStoredPathA();
        TopicBean systemTopic = null;
        if (!TextUtils.isEmpty(storedPathA)) {
            systemTopic = JsonUtils.parseObject(TopicBean.class, storedPathA);
        }

        systemTagAdapter = new SystemTagAdapter(this, systemTopic, readOnly || ideaMode > 0,
                ideaMode > 0 ? StringCipher.decrypt("") : StringCipher.decrypt(""));
        sysTagList.setAdapter(systemTagAdapter);

        sysTagList.post(new Runnable() {
            @Override
            public void run() {
                systemTagAdapter.notifyDataSetChanged();
            }
        });

        customTagAdapter = new TagAdapter(this, 2, canEdit);
        customTagList.setAdapter(customTagAdapter);

        newTagAdapter = new TagAdapter(this, 3, canEdit);
        newTagList.setAdapter(newTagAdapter);

        drawIdeaTagAdapter = new DrawIdeaTagAdapter(this, ideaMode);
        drawIdeaTagList.setAdapter(drawIdeaTagAdapter);

        initCustomTags();

        loadSystemTags();

        /**
         * 显示传入的点子数据
         */
        if (drawIdea != null) {
            ArrayList<DrawIdea> ideas = new ArrayList<>();
            drawIdea.setSelected(true);

            ideas.add(drawIdea);
            drawIdeaTagAdapter.setTags(ideas);
        }

        entryType = getIntent().getIntExtra(StringCipher.decrypt(""), 0);
        boolean courseDisplay = entryType == 2 || entryType == 4;
        draw_idea_view.setVisibility(courseDisplay ? View.VISIBLE : View.GONE);
        draw_idea_line.setVisibility(courseDisplay ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        storedTextView = findViewById(R.id.textView_stored);

        sysTagList = (RecyclerView) findViewById(R.id.recyclerView_sys);
        customTagList = (RecyclerView) findViewById(R.id.recyclerView_custom);
        newTagList = (RecyclerView) findViewById(R.id.recyclerView_new);
        drawIdeaTagList = (RecyclerView) findViewById(R.id.recyclerView_drawIdea);

        HorizontalDividerItemDecoration hdi = new HorizontalDividerItemDecoration.Builder(this)
                .color(ThemeUtils.resolveContextAttr(this, R.attr.all_line_gray).data)
                .sizeResId(R.dimen.divider)
                .marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                    @Override
                    public int dividerRightMargin(int position, RecyclerView parent) {
                        return 0;
                    }

                    @Override
                    public int dividerLeftMargin(int position, RecyclerView parent) {
                        return ResourceHelper.getDimensionPixelSize(R.dimen.margin_normal_plus);
                    }
                }).build();
        sysTagList.addItemDecoration(hdi);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(this, true);
        sysTagList.setLayoutManager(flowLayoutManager);
        sysTagList.setNestedScrollingEnabled(false);

        FlowLayoutManager lm = new FlowLayoutManager(this, true);
        customTagList.addItemDecoration(new LeftRightItemSpaceDecoration(DeviceUtils.dpToPx(10f)));
        customTagList.setLayoutManager(lm);
        customTagList.setNestedScrollingEnabled(false);

        FlowLayoutManager flm = new FlowLayoutManager(this, true);
        newTagList.addItemDecoration(new LeftRightItemSpaceDecoration(DeviceUtils.dpToPx(10f)));
        newTagList.setLayoutManager(flm);
        newTagList.setNestedScrollingEnabled(false);

        FlowLayoutManager _flm = new FlowLayoutManager(this, true);
        drawIdeaTagList.addItemDecoration(new LeftRightItemSpaceDecoration(DeviceUtils.dpToPx(10f)));
        drawIdeaTagList.setLayoutManager(_flm);
        drawIdeaTagList.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100: {
                ArrayList<TopicBean.DataBean> tags = data.getParcelableArrayListExtra(StringCipher.decrypt(""));
                onTagsReturned(tags);
            }
            break;

            case 101: {
                if (data != null) {
                    drawIdea = data.getParcelableExtra(StringCipher.decrypt(""));

                    if (drawIdea != null) {
                        ArrayList<DrawIdea> ideas = new ArrayList<>();
                        drawIdea.setSelected(true);

                        ideas.add(drawIdea);
                        drawIdeaTagAdapter.setTags(ideas);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_add_draw_idea: {
                if (ideaMode > 0) {
                    if (drawIdea != null && drawIdea.getId() > 0) {
                        ToastHelper.showShort(R.string.idea_template_cant_edit);
                    } else {
                        if (ideaEnded) {
                            ToastHelper.showShort(R.string.idea_template_has_end);
                        } else {
                            ToastHelper.showShort(R.string.idea_template_has_sold_out);
                        }
                    }
                    break;
                }

                DrawIdeaActivity.startForResult(mActivity, 101);
            }
            break;

            case R.id.layout_add_topic: {
                ArrayList<TopicBean.DataBean> asts = systemTagAdapter.getSelectedTags();
                asts.addAll(customTagAdapter.getSelectedItems());
                asts.addAll(newTagAdapter.getSelectedItems());

                TopicListNewActivity.startForSelect(mActivity, 1, asts, 100);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTag(TopicItem item) {
        if (item.topic.isSelected()) {
            if (!checkCanAddTag(true)) {
                item.topic.setSelected(false);

                if (item.index == 1) {
                    systemTagAdapter.notifyDataSetChanged();
                } else if (item.index == 2) {
                    customTagAdapter.notifyDataSetChanged();
                } else {
                    newTagAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_edit_label);
        EventDispatcher.getDefault().register(this);
    }
}
