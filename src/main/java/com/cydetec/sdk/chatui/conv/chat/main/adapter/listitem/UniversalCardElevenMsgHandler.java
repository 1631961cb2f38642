/*
 * Renders a chat card made of an optional title and a single block of items, drawn either as
 * tappable tabs ("switch_block") or as text cells ("text_block"). bindDetailView branches on
 * message type: for type 331 it parses the card straight from the message content. For type 330 it
 * gets the card from UniversalCardMsgHelper and passes a callback that hands new card data and the
 * chat adapter back to that helper. Both paths meet in setupCardElevenView, which lays the items
 * out in a one-row grid and installs an item adapter. Tapping an item that has a schema marks it
 * selected and then runs the schema, either opening an evaluation dialog or passing it to
 * SchemeUtil.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.PluginDialogContext;
import com.cydetec.sdk.chatui.conv.bean.CardBlock;
import com.cydetec.sdk.chatui.conv.bean.CardBlockItem;
import com.cydetec.sdk.chatui.conv.bean.CardDialogModel;
import com.cydetec.sdk.chatui.conv.bean.CardModelEleven;
import com.cydetec.sdk.chatui.conv.chat.ServiceEvaluationDialog;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.EvaluationHelper;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UniversalCardElevenMsgHandler extends BaseCardMsgHandler<UniversalCardElevenMsgHandler.UniversalCardElevenViewHolder> {

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_eleven_content;
    }

    @Override
    public UniversalCardElevenViewHolder newDetailViewHolder(View view) {
        return new UniversalCardElevenViewHolder(view);
    }

    @Override
    public void bindDetailView(Context context, ChatContext chatContext, final ChatAdapter chatAdapter,
                                  UniversalCardElevenViewHolder holder, final Msg msg, int position) {
        // Only types 331 (static) and 330 (async) are bound; for any other type this call leaves
        // the holder's views untouched.
        if(msg.getMsgType() == 331) {
            // 仅渲染模版
            bindStaticCardEvelenView(context, holder, msg, chatContext.getConvBean());
        } else if(msg.getMsgType() == 330) {
            // 异步渲染模版
            SchemeUtil.NotifyCallback<UniversalCardBean> notifyCallback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                // The callback captures this msg and chatAdapter. It is passed both to the async
                // card lookup and to every item click, so the same update helper is used for both.
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            };
            bindCardEvelenView(context, holder, msg, chatContext.getConvBean(), notifyCallback);
        }
    }

    /**
     * 渲染异步模版
     */
    void bindCardEvelenView(Context context, UniversalCardElevenViewHolder viewHolder, Msg msg, ConvBean convBean,
                            SchemeUtil.NotifyCallback notifyCallback) {
        // The helper receives the callback along with the message; the bean it returns is used
        // right away for this bind.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, notifyCallback);
        setupCardElevenView(context, viewHolder, msg, convBean, universalCardBean, notifyCallback);
    }

    /**
     * 渲染静态模版
     */
    void bindStaticCardEvelenView(Context context, UniversalCardElevenViewHolder viewHolder, Msg msg, ConvBean convBean) {
        // For type 331 the whole message content is the UniversalCardBean JSON, so it is parsed
        // directly and there is no callback; item clicks then run with a null callback.
        UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        setupCardElevenView(context, viewHolder, msg, convBean, universalCardBean, null);
    }

    /**
     * 设置消息体的样式及监听
     */
    void setupCardElevenView(final Context context, UniversalCardElevenViewHolder viewHolder, final Msg msg, final ConvBean convBean,
                             final UniversalCardBean universalCardBean, final SchemeUtil.NotifyCallback notifyCallback) {
        // The bean's uiModel holds the template model, parsed here into CardModelEleven; if that
        // yields null the method returns before any view is touched, keeping whatever was shown
        // before.
        CardModelEleven cardModelEleven = JsonUtil.fromJson(universalCardBean.uiModel, CardModelEleven.class);
        if (cardModelEleven == null) {
            return;
        }
        // 如果标题为空，则隐藏标题
        if (TextUtils.isEmpty(cardModelEleven.title)) {
            viewHolder.tv_card_title.setVisibility(View.GONE);
        } else {
            // 显示标题
            viewHolder.tv_card_title.setVisibility(View.VISIBLE);
            viewHolder.tv_card_title.setText(StringUtil.trim(cardModelEleven.title));
        }
        final CardBlock cardBlock = cardModelEleven.card_block;
        // block为空或者items为空，则隐藏block列表
        if (cardBlock == null || CollectionUtils.isEmpty(cardBlock.items)) {
            viewHolder.rv_card_content.setVisibility(View.GONE);
        } else {
            viewHolder.rv_card_content.setVisibility(View.VISIBLE);
            // The span count equals the item count and each item takes one span by default, so all
            // items sit in one row of equal columns; for example 4 items give 4 columns, each a
            // quarter of the width.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, cardBlock.items.size());
            RecyclerView recyclerView = viewHolder.rv_card_content;
            recyclerView.setLayoutManager(gridLayoutManager);

            // switch_block
            if (TextUtils.equals(cardBlock.type, "switch_block")) {
                // The block type string picks the adapter. A new adapter is built on each bind and
                // receives the same item list, model, message and callback.
                setupSwitchBlock(context, convBean, msg, universalCardBean, cardModelEleven, viewHolder.rv_card_content, cardBlock.items, notifyCallback);
            } else // text_block
                if (TextUtils.equals(cardBlock.type, "text_block")) {
                    setupTextBlock(context, convBean, msg, universalCardBean, cardModelEleven, viewHolder.rv_card_content, cardBlock.items, notifyCallback);
                } else {
                    // 未知类型
                    recyclerView.setVisibility(View.GONE);
                }
        }
    }

    /**
     * 处理switch_block 类型
     *
     * @param context       上下文
     * @param convBean      会话信息
     * @param msg           消息
     * @param modelEleven   模型
     * @param rv_card_block 滑动tab
     * @param block_items   block items
     * @param notifyCallback 通知回调
     */
    private void setupSwitchBlock(final Context context, final ConvBean convBean, final Msg msg,
                                  final UniversalCardBean universalCardBean, final CardModelEleven modelEleven,RecyclerView rv_card_block,
                                  final List<CardBlockItem> block_items, final SchemeUtil.NotifyCallback notifyCallback) {
        // 顶部滑动tab
        final UniversalCardElevenCardSwitchBlockAdapter mAdapter = new UniversalCardElevenCardSwitchBlockAdapter(context);
        mAdapter.setItemClickListener(new OnItemClickListener<CardBlockItem>() {
            @Override
            public void onItemClick(int position, CardBlockItem item, View view) {
                // An item with an empty schema is inert: tapping it neither changes the selection
                // nor saves anything.
                if (TextUtils.isEmpty(item.schema)) {
                    return;
                }
                // 设置选中Status状态
                List<CardBlockItem> items = mAdapter.getItems();
                // Exactly one item ends with status 1. For example, tapping position 2 of three
                // items leaves the statuses 0, 0, 1.
                for (int i = 0; i < items.size(); i++) {
                    CardBlockItem cardBlockItem = items.get(i);
                    if (i == position) {
                        cardBlockItem.status = 1;
                    } else {
                        cardBlockItem.status = 0;
                    }
                }
                // Saving runs before the schema is handled, so the content written into msg
                // already carries the new selection before any scheme action starts.
                saveMsgContent(msg, universalCardBean, modelEleven, items);
                // 点击列表消息
                handleSchemeClick(context, convBean.convId, msg, modelEleven, item.schema, notifyCallback);
            }
        });
        rv_card_block.setAdapter(mAdapter);
        mAdapter.setItems(block_items);
    }

    /**
     * Mirrors setupSwitchBlock: a tapped item with a schema becomes the only one with status 1,
     * then its schema is run. saveMsgContent is not called on this path.
     */
    private void setupTextBlock(final Context context, final ConvBean convBean, final Msg msg,
                                final UniversalCardBean universalCardBean, final CardModelEleven cardModelEleven, RecyclerView rv_card_content,
                                final List<CardBlockItem> block_items, final SchemeUtil.NotifyCallback notifyCallback) {
        final UniversalCardElevenCardTextBlockAdapter mAdapter = new UniversalCardElevenCardTextBlockAdapter(context);
        mAdapter.setItemClickListener(new OnItemClickListener<CardBlockItem>() {
            @Override
            public void onItemClick(int position, CardBlockItem item, View view) {
                if (TextUtils.isEmpty(item.schema)) {
                    return;
                }
                // 设置选中Status状态
                List<CardBlockItem> items = mAdapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    CardBlockItem cardBlockItem = items.get(i);
                    if (i == position) {
                        cardBlockItem.status = 1;
                    } else {
                        cardBlockItem.status = 0;
                    }
                }
                // 点击列表消息
                handleSchemeClick(context, convBean.convId, msg, cardModelEleven, item.schema, notifyCallback);
            }
        });
        rv_card_content.setAdapter(mAdapter);
        mAdapter.setItems(block_items);
    }

    /**
     * Writes the edited items back through the model into the message. The items replace
     * card_block.items and the model is re-serialized into uiModel. The content is then rebuilt in
     * its type's shape: for 330, a UniversalCardMsgBean with the card as cardData; for 331, the
     * bare card bean. card_block is non-null here because setupSwitchBlock only runs when a block
     * with items exists.
     */
    private void saveMsgContent(Msg msg, UniversalCardBean universalCardBean, CardModelEleven modelEleven, List<CardBlockItem> block_items) {
        modelEleven.card_block.items = block_items;
        universalCardBean.uiModel = JsonUtil.toJsonObject(modelEleven);
        if(msg.getMsgType() == 330) {
            // 保存数据列表
            UniversalCardMsgBean cardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
            cardMsgBean.cardData = JsonUtil.toJson(universalCardBean);
            msg.setMsgContent(JsonUtil.toJson(cardMsgBean));
        } else if(msg.getMsgType() == 331) {
            msg.setMsgContent(JsonUtil.toJson(universalCardBean));
        }
    }

    private void handleSchemeClick(final Context context, final long convId, final Msg msg, CardModelEleven modelEleven,
                                   String schema, SchemeUtil.NotifyCallback changeCallback) {
        // Evaluation schemes open the dialog; every other schema goes to SchemeUtil with the
        // activity context, the message and the change callback.
        if (SchemeUtil.isShowEvaluationScheme(schema)) {
            // 点击评价标签
            showEvaluationDialog(context, convId, msg, modelEleven, changeCallback);
        } else {
            SchemeUtil.handUrlSchemeClick(mActivityContext, context, convId, msg, schema, changeCallback);
        }
    }

    /**
     * 展示评价弹框
     */
    private void showEvaluationDialog(final Context context, final long convId, final Msg msg,
                                      CardModelEleven modelEleven, SchemeUtil.NotifyCallback changeCallback) {
        // Besides type 330, the dialog needs a card block and a more_ui_model with a non-empty
        // biz_schema; if any of these is missing, the tap does nothing.
        if(msg.getMsgType() != 330) {
            // 非异步渲染消息不支持评价标签
            return;
        }
        CardBlock cardBlock = modelEleven.card_block;
        CardDialogModel cardDialogModel = modelEleven.more_ui_model;
        if (cardBlock == null || cardDialogModel == null || TextUtils.isEmpty(cardDialogModel.biz_schema)) {
            return;
        }
        // The cast requires mActivityContext to be an Activity instance; otherwise a
        // ClassCastException is thrown here.
        PluginDialogContext pluginDialogContext = new PluginDialogContext((Activity) mActivityContext, context);
        ServiceEvaluationDialog serviceEvaluationDialog = new ServiceEvaluationDialog(pluginDialogContext, cardBlock,
                cardDialogModel, new ServiceEvaluationDialog.ServiceEvaluationListener() {
            @Override
            public void submitEvaluation(String firstTags, String secondTags, List<String> customTags, String content) {
                // Tags are collected in order (first, second, then custom), skipping empty ones so
                // the joined string has no blank entries. For example, "A", "" and ["x","y"] give
                // "A,x,y".
                List<String> objectList = new ArrayList<>();
                if (!TextUtils.isEmpty(firstTags)) {
                    objectList.add(firstTags);
                }
                if (!TextUtils.isEmpty(secondTags)) {
                    objectList.add(secondTags);
                }
                if (!CollectionUtils.isEmpty(customTags)) {
                    objectList.addAll(customTags);
                }
                String totalTags = TextUtils.join(",", objectList);
                // The joined tags and the free text are folded into biz_schema. The resulting
                // schema is sent to the card server with the same change callback that ordinary
                // scheme clicks receive.
                String schema = EvaluationHelper.buildEvaluationScheme(cardDialogModel.biz_schema, totalTags, content);
                SchemeUtil.requestCardServer(mActivityContext, context, convId, msg, schema, changeCallback);
            }
        });
        serviceEvaluationDialog.show();
    }


    /**
     * Holds the title view and the item grid, looked up once from the detail layout.
     */
    static class UniversalCardElevenViewHolder {
        final TextView tv_card_title;
        final RecyclerView rv_card_content;

        public UniversalCardElevenViewHolder(View convertView) {
            tv_card_title = (TextView) ViewHelper.findView(convertView, R.id.tv_card_title);
            rv_card_content = (RecyclerView) ViewHelper.findView(convertView, R.id.rv_card_content);
        }
    }
}
