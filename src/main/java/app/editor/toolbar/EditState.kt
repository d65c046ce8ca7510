package app.editor.toolbar

/**
 * Steps of adding, modifying or removing a subtitle or sticker, plus save and cancel.
 */
enum class EditState {
    IDLE,

    /**
     * 添加字幕或贴纸
     */
    ADD,

    /**
     * 准备修改字幕或贴纸
     */
    PREPARE_MODIFY,

    /**
     * 正在修改字幕或贴纸
     */
    DOING_MODIFY,

    /**
     * 修改完成
     */
    FINISH_MODIFY,

    /**
     * 在 贴纸fragment 删除
     */
    REMOVE_FROM_STICK_VIEW,

    /**
     * 在 编辑页面 删除
     */
    REMOVE_FROM_OTHER,
    SAVE,
    CANCEL
}
