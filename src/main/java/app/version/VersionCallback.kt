package app.version

/**
 * onVersionReceived and onError run on the thread that calls fetchOnlineVersion.
 */
interface VersionCallback {
    /**
     * 版本回调
     * @param onlineVersion 最新的版本号
     * @param localVersion 本地版本号
     * @param onlineVersionNewer 最新版本是否大于等于本地版本
     */
    fun onVersionReceived(onlineVersion: String, localVersion: String, onlineVersionNewer: Boolean)

    /**
     * 错误回调
     */
    fun onError(e: Exception)

    /**
     * 最近一次的网络请求版本和本地版本是否一致
     * @param cachedOnlineVersion 最近一次的网络请求版本
     * @param localVersion 本地版本
     * @param onlineVersionNewer 最新版本是否大于等于本地版本
     * @return true, 同步一致，不往下走了。 false, 继续请求服务器该渠道的最新版本
     */
    fun isUpToDate(cachedOnlineVersion: String, localVersion: String, onlineVersionNewer: Boolean): Boolean
}
