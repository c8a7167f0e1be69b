// Stand-in for the JPush client SDK (cn.jpush.android.api), which no registry serves: the answer
// to JPushInterface.setAliasAndTags (code 0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
