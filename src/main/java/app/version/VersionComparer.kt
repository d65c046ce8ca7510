package app.version

object VersionComparer {
    /*
    version.compareTo
    version[i] is a non-negative number
    if version is x.y.z, version[0] = x, version[1] = y, version[2] = z
    compare the number corresponding to each index,
    if version < target, return negative
    if version > target, return positive
    if version == target, return 0
   */
    /*
        This function compares two version strings and returns an Int value indicating the comparison result.
        Parameters:
        version1: A String representing the first version to compare.
        version2: A String representing the second version to compare.
        Returns:
        0: If version1 is equal to version2.
        -1: If version1 is less than version2.
        1: If version1 is greater than version2.

        Calculation logic:
        The function splits each version string into parts using the period (.) as the delimiter,
        resulting in two lists: parts1 and parts2.
        It iterates through the parts of each list and pairwise compares the corresponding integer values.
        If there is a difference, the function returns the comparison result (-1 or 1) based on which version is greater.
        If all corresponding parts are equal, the function continues to compare the remaining parts.
        If all parts are equal but one list is longer than the other, the function compares the remaining parts of the longer list with 0 and returns -1 or 1.

        Results:
        The function returns an integer value to indicate the result of comparing the two input versions.
        0: If version1 is equal to version2.
        -1: If version1 is less than version2.
        1: If version1 is greater than version2.
     */
    fun compareVersions(version1: String, version2: String): Int {
        // 比较前去掉 -debug 后缀
        val v1 = when {
            // Every "-debug" occurrence is removed, so "1.2-debug" compares equal to "1.2" through
            // the early string check.
            version1.contains("-debug") -> version1.replace("-debug", "")
            else -> version1
        }
        val v2 = when {
            version2.contains("-debug") -> version2.replace("-debug", "")
            else -> version2
        }
        // Identical strings return 0 before any parsing, so equal non-numeric versions do not
        // throw.
        if(v1 == v2) return 0
        // Trailing empty segments are dropped, so "1.2." splits into the same parts as "1.2"; a
        // non-numeric part makes toInt throw NumberFormatException.
        val parts1 = v1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val parts2 = v2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val length = minOf(parts1.size, parts2.size)
        var i = 0
        var result = 0
        while (i < length) {
                // Only the sign of the difference is used; for example "1.10" against "1.9" gives
                // 10 - 9 = 1, so the result is 1.
                result = parts1[i].toInt() - parts2[i].toInt()
                if (result != 0) break
                i++
        }
        // Shared parts are equal here, so i equals the shorter length and only the extra parts
        // decide; "1.2.0" against "1.2" returns 0, and "1.2.1" against "1.2" returns 1.
        if (result == 0) {
            // 版本号全部相同，判断 parts1 是否还大于 0
            for (j in i..<parts1.size) {
                if (parts1[j].toInt() > 0) return 1
            }

            // 版本号全部相同，判断 parts2 是否还大于 0
            for (j in i..<parts2.size) {
                if (parts2[j].toInt() > 0) return -1
            }

            // 版本号全部相同且等于 0，判定为相等
            return 0
        }
        return if (result > 0) 1 else -1
    }
}
