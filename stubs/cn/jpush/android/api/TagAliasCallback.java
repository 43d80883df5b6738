// Stand-in for the push service SDK's alias callback (the push service is not rebuilt).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
