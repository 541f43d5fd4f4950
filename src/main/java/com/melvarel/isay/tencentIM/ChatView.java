/*
 * Declares the callbacks a chat screen implements, so chat logic can push messages, drafts, revoke
 * notices and send results to it without depending on the screen class.
 */
package com.melvarel.isay.tencentIM;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageLocator;

import java.util.List;

/**
 * 聊天界面需要实现的View接口，包括图片，文件等发送等
 */
public interface ChatView extends MvpView {
    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void showToast(String toast);

    void sending();

    void sendImage();

    void sendPhoto();

    void sendFile();

    void startSendVoice();

    void cancelSendVoice();

    void endSendVoice();

    void sendText();

    /**
     * Takes a path, unlike the other send methods, which take no arguments.
     */
    void sendVideo(String snapPath);

    void showDraft(TIMMessageDraft draft);

    void showRevokeMessage(TIMMessageLocator locator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    /**
     * Receives the failed message along with the code and description.
     */
    void onSendMessageFail(int code, String desc, TIMMessage message);
}
