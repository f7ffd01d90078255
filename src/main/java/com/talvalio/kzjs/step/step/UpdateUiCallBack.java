package com.talvalio.kzjs.step.step;

/**
 * 步数更新回调
 */
public interface UpdateUiCallBack {
    /**
     * @param stepCount 今日步数
     */
    void updateUi(int stepCount);
}
