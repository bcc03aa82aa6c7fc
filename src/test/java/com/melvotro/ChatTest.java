/*
 * Checks the chat button on the goods detail screen. When logged out it starts LoginActivity. When
 * logged in it starts ChatActivity with the seller's id and nickname, and it stores the seller's
 * chat profile in ACache once, even on a repeated tap. Sending a message adds it to EMClient's
 * conversation and to the chat list. `detail` opens goods 1 and waits for its name, since the
 * detail data arrives from the server asynchronously.
 */
package com.melvotro;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.ACache;
import com.hyphenate.easeui.utils.ChatUserInfoHelper;
import com.melvotro.activity.ChatActivity;
import com.melvotro.activity.GoodsDetailActivity;
import com.melvotro.activity.LoginActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatTest extends AppTestBase {

    @Test
    public void chatWithTheSellerFromGoodsDetail() throws Exception {
        // 未登录：打开登录页
        GoodsDetailActivity loggedOut = detail();
        click(loggedOut, R.id.goods_chat);
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

        login();
        GoodsDetailActivity detail = detail();
        click(detail, R.id.goods_chat);
        Intent intent = nextStarted(detail);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // Goods 1 belongs to seller1; the nickname comes from the goods detail data.
        assertEquals("seller1", intent.getStringExtra("userId"));
        assertEquals("诚信汽配行", intent.getStringExtra("nickName"));
        // The looper releases the click debounce, so the second tap below is not swallowed.
        idle();
        click(detail, R.id.goods_chat);
        // 商家的聊天资料只存一次
        JSONArray infos = ACache.get(detail).getAsJSONArray(ChatUserInfoHelper.cacheKey);
        // A single cached entry after two taps shows the profile is not stored twice.
        assertEquals(1, infos.length());
        assertEquals("诚信汽配行", infos.getJSONObject(0).getString("nickName"));

        ChatActivity chat = start(ChatActivity.class, intent);
        type(chat, R.id.chat_input, "刹车片有货吗");
        click(chat, R.id.chat_send);
        // 会话在 EMClient 中（进程内共享）：看最后一条
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation("seller1");
        assertEquals("刹车片有货吗", sent.get(sent.size() - 1).getText());
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        assertEquals(sent.size(), rows(list));
        View last = row(list, sent.size() - 1);
        assertEquals("刹车片有货吗", ((TextView) last.findViewById(android.R.id.text2)).getText().toString());
        // The sender line of the user's own message begins with "我".
        assertTrue(((TextView) last.findViewById(android.R.id.text1)).getText().toString().startsWith("我"));
    }

    private GoodsDetailActivity detail() throws Exception {
        // `goodsData` carries the goods as a JSON string, here only its id.
        final GoodsDetailActivity detail = start(GoodsDetailActivity.class,
                new Intent().putExtra("goodsData", "{\"goodsId\":1}"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty name shows the server's detail reply has been applied.
                return ((TextView) detail.findViewById(R.id.goods_name)).length() > 0;
            }
        });
        return detail;
    }
}
