/*
 * Builds the ordered conversation list. Each conversation gets any saved draft from the database,
 * matched by conversation id. Conversations with neither a latest message nor a draft are dropped.
 * The rest are split into four groups by sticky-top status and by whether their parsed attributes
 * carry urgent messages. Each group is sorted newest first, and the groups are joined as sticky
 * urgent, sticky, urgent, then normal. Null or empty input gives null, not an empty list.
 */
package com.cydetec.sdk.im.function;

import androidx.collection.LongSparseArray;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.ConvAttrBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Draft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Func1;

public class ConvBeanListFunc implements Func1<List<ConvBean>, List<ConvBean>> {
    /**
     * Orders non-sticky conversations by the later of the latest message's send time and the draft
     * time, newest first. A conversation with neither would score 0, but call filters those out.
     */
    private Comparator<ConvBean> mConvBeanComparator = new Comparator<ConvBean>() {

        private long getMaxTime(ConvBean convBean) {
            long maxSendTime = 0;
            if (convBean.latestMsg != null) {
                maxSendTime = convBean.latestMsg.getSendTime();
            }
            if (convBean.draftBean != null) {
                maxSendTime = Math.max(maxSendTime, convBean.draftBean.getTime());
            }
            return maxSendTime;
        }

        @Override
        public int compare(ConvBean lhs, ConvBean rhs) {
            // Long.signum of rhs minus lhs gives descending order. Example: rhs 200 and lhs 100
            // yield 1, so lhs sorts after rhs.
            return Long.signum(getMaxTime(rhs) - getMaxTime(lhs));
        }
    };

    /**
     * Sticky conversations also count modifyTime, so a recent modifyTime lifts a conversation even
     * when its message and draft are older. Example: modifyTime 500, message 300 and draft 400
     * give a key of 500.
     */
    private Comparator<ConvBean> mConvBeanTopStickComparator = new Comparator<ConvBean>() {

        private long getMaxTime(ConvBean convBean) {
            long maxSendTime = convBean.modifyTime;
            if (convBean.latestMsg != null) {
                maxSendTime = Math.max(maxSendTime, convBean.latestMsg.getSendTime());
            }
            if (convBean.draftBean != null) {
                maxSendTime = Math.max(maxSendTime, convBean.draftBean.getTime());
            }
            return maxSendTime;
        }

        @Override
        public int compare(ConvBean lhs, ConvBean rhs) {
            return Long.signum(getMaxTime(rhs) - getMaxTime(lhs));
        }
    };

    @Override
    public List<ConvBean> call(List<ConvBean> convBeans) {
        if (CollectionUtil.isEmpty(convBeans)) {
            return null;
        }
        // A null draft list is treated as no drafts.
        List<Draft> drafts = DBManager.getInstance().getDraftDaoHelper().getDraftList();
        if (drafts == null) {
            drafts = Collections.emptyList();
        }
        LongSparseArray<Draft> draftArray = new LongSparseArray<>(drafts.size());
        for (Draft draft : drafts) {
            // Drafts are keyed by conversation id; if two drafts share an id, the later one in the
            // list wins.
            draftArray.put(draft.getConvId(), draft);
        }
        List<ConvBean> allConvBeanList = new ArrayList<>();
        List<ConvBean> topStickNormal = new ArrayList<>();
        List<ConvBean> normal = new ArrayList<>();
        List<ConvBean> topStickUrgent = new ArrayList<>();
        List<ConvBean> urgent = new ArrayList<>();

        for (ConvBean convBean : convBeans) {
            Draft draft = draftArray.get(convBean.convId);
            if (draft != null) {
                // A conversation without a stored draft keeps whatever draftBean it already had.
                convBean.draftBean = new DraftBean(draft);
            }
            if (convBean.latestMsg != null || convBean.draftBean != null) {
                // convAttr is parsed as JSON, and a null parse result counts as not urgent.
                ConvAttrBean convAttrBean = JsonTools.fromJson(convBean.convAttr, ConvAttrBean.class);
                // Only stickyTopStatus 1 counts as sticky; any other value goes to the non-sticky
                // groups.
                if (convBean.stickyTopStatus == 1) {
                    if (convAttrBean != null && CollectionUtil.isNotEmpty(convAttrBean.urgent_msg)) {
                        topStickUrgent.add(convBean);
                    } else {
                        topStickNormal.add(convBean);
                    }
                } else {
                    if (convAttrBean != null && CollectionUtil.isNotEmpty(convAttrBean.urgent_msg)) {
                        urgent.add(convBean);
                    } else {
                        normal.add(convBean);
                    }
                }
            }
        }

        Collections.sort(topStickUrgent, mConvBeanTopStickComparator);
        Collections.sort(topStickNormal, mConvBeanTopStickComparator);
        Collections.sort(urgent, mConvBeanComparator);
        Collections.sort(normal, mConvBeanComparator);

        // The order of concatenation sets group priority, so an older urgent sticky conversation
        // still comes before a newer plain sticky one.
        allConvBeanList.addAll(topStickUrgent);
        allConvBeanList.addAll(topStickNormal);
        allConvBeanList.addAll(urgent);
        allConvBeanList.addAll(normal);

        return allConvBeanList;
    }
}
