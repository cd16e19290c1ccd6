/*
 * Declares one no-argument callback, so the implementer learns that a selection happened but not
 * which item.
 */
package com.valrovo.answer;

//Fragment与activity要想通信需要实现一个接口，回调接下来的数据需要加一个虚参进行接收 ， 即在Fragmentd里定义一个接口   onItemSelected(), 由TitlesListFragment所在的activity实现该接口
public interface TitlesListFragmentCallBack{
	void onItemSelected();
}
