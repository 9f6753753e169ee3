/*
 * Reads a JSON dictionary string saved in shared settings under "dict_root" and answers lookups
 * against it: flat item lists by type, the display name for a stored value, and the two- and
 * three-level cascade trees. Each method that reads the dictionary re-reads and re-parses the
 * stored string on every call, so nothing is cached between calls. The single-level and two-level
 * lookups bind the string to the Root model. The three-level path first finds a raw JSON object by
 * type in getThreeDictJsonObject, and getCascadeDictName then binds it to ThreeDict. The list
 * helpers at the end take an already loaded CascadeDict or ThreeDict and flatten one level into
 * Item lists.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.com.jalvetix.model.dict.CascadeDict;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.model.dict.Items;
import cn.com.jalvetix.model.dict.Root;
import cn.com.jalvetix.model.dict.SingleDict;
import cn.com.jalvetix.model.dict.ThreeDict;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.SPUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务数据源类
 * 
 *
 */
public class DictPresenter {
	/**
	 * Used both for reading shared settings and for showing toasts; set once in the constructor.
	 */
	private Context context;

    public DictPresenter(Context context)
    {
        this.context=context;
    }
    /**
     * Returns true for both a null list and an empty one, so callers can treat either as no data.
     */
    public static boolean listIsNull(List<Item> mList)
    {
        if(mList==null || mList.size()==0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Appends rather than replaces: the caller's list keeps its old contents, and a type that
     * appears twice contributes both item lists. A missing stored string shows a toast and adds
     * nothing. Any parse or lookup exception is printed and leaves whatever was appended before
     * it.
     */
    public void getDataFromDict(List<Item> mListData, String key)
    {
        // The empty default means no dictionary has been saved yet; the else branch below handles
        // that case.
        String dictString=SPUtil.getSharedSettingMode(context,"dict_root","");
        if(!dictString.equals(""))
        {

            try
            {
                Root mRoot= JSONObject.parseObject(dictString, Root.class);
                // getInfo() is used without a null check; a null info throws inside the try and is
                // caught below.
                List<SingleDict> mSingleDict=mRoot.getInfo().getSingleDict();
                if(mSingleDict!=null)
                {
                    for(int i=0;i<mSingleDict.size();i++)
                    {
                        // getType() is called on each stored entry, so an entry without a type
                        // throws and ends the loop through the catch.
                        if(mSingleDict.get(i).getType().equals(key))
                        {
                            mListData.addAll(mSingleDict.get(i).getItems());
                        }
                    }

                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(context,"字典数据为空",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Maps a stored value back to its display name by finding the single-level dictionary of the
     * given type and taking its first item whose value equals key. For example, if type "t" holds
     * the item {value "1", name "A"}, key "1" gives "A". Returns null when nothing is stored,
     * parsing fails or nothing matches. Only the parse step sits in a try here.
     */
    public String getDataValueFromDict(String key,String type)
    {
        String name=null;
        String dictString=SPUtil.getSharedSettingMode(context,"dict_root","");
        if(!dictString.equals(""))
        {
            Root mRoot=null;
            try
            {
                mRoot= JSONObject.parseObject(dictString, Root.class);
            }catch(Exception e)
            {
                e.printStackTrace();
                // name is still null at this point, so a parse failure returns null to the caller.
                return name;
            }
            List<SingleDict> mSingleDict=mRoot.getInfo().getSingleDict();
            if(mSingleDict!=null)
            {
                for(int i=0;i<mSingleDict.size();i++)
                {
                    if(mSingleDict.get(i).getType().equals(type))
                    {
                        int len=mSingleDict.get(i).getItems().size();
                        for(int j=0;j<len;j++)
                        {
                            if(mSingleDict.get(i).getItems().get(j).getValue().equals(key))
                            {
                                name=mSingleDict.get(i).getItems().get(j).getName();
                                // Returns on the first match, so if types or item values repeat,
                                // the earliest one in stored order wins.
                                return name;
                            }
                        }

                    }
                }

            }
        }
        else
        {
            Toast.makeText(context,"字典数据为空",Toast.LENGTH_SHORT).show();
        }

        // Reached when nothing matched or nothing was stored; this is the same result as a parse
        // failure.
        return null;
    }

    /**
     * Returns the two-level cascade dictionary whose type equals key. It returns null when nothing
     * is stored, nothing matches or parsing fails. The loop does not stop at a match, so with
     * duplicate types the last one in the stored list is returned.
     */
    public CascadeDict getCascadeDictDataFromDict(String key)
    {
        CascadeDict mDict=null;
        String dictString=SPUtil.getSharedSettingMode(context,"dict_root","");
        if(!dictString.equals(""))
        {

            try
            {
                Root mRoot= JSONObject.parseObject(dictString, Root.class);
                List<CascadeDict> mCascadeDict=mRoot.getInfo().getCascadeDict();
                if(mCascadeDict!=null)
                {
                    for(int i=0;i<mCascadeDict.size();i++)
                    {
                        if(mCascadeDict.get(i).getType().equals(key))
                        {
                            mDict=mCascadeDict.get(i);
                        }
                    }

                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(context,"字典数据为空",Toast.LENGTH_SHORT).show();
        }


        return mDict;
    }

    /**
     * Finds the raw entry in info.cascadeDict whose type matches, without binding it to a model,
     * so the caller can bind it to ThreeDict. There is no try block, so malformed JSON or a
     * missing info or cascadeDict key surfaces as an exception to the caller.
     */
    public JSONObject getThreeDictJsonObject(String type)
    {
        String dictString=SPUtil.getSharedSettingMode(context,"dict_root","");
        JSONObject mRoot= JSONObject.parseObject(dictString);
        // A null parse result returns null here instead of showing a toast as the other lookups
        // do.
        if(mRoot==null)
        {
            return null;
        }
        JSONArray mArray= mRoot.getJSONObject("info").getJSONArray("cascadeDict");
        for(int i=0;i<mArray.size();i++)
        {
            JSONObject json=mArray.getJSONObject(i);
            // equals is called on the argument, so an entry with no type simply fails to match;
            // the first match is returned.
            if(type.equals(json.getString("type")))
            {
                LogUtils.i("type="+type+"匹配成功！");
                return json;
            }
        }

        return null;
    }

    /**
     * 根据级联字典的各级值获取对应的名称
     */
    public String[] getCascadeDictName(String type,String[] val)
    {
        String[] res=null;
        // A null type returns null. Any other type yields an array, except when the three-level
        // entry cannot be found.
        if(type==null)
        {
            return res;
        }
        // Only "diseaseCategoryName" is read as three levels. A null val sends even this type to
        // the two-level branch, which then returns two null slots.
        if(type.equals("diseaseCategoryName") && val != null)
        {
            JSONObject mJson=getThreeDictJsonObject(type);
            if(mJson!=null)
            {
                ThreeDict mDict= JSONObject.parseObject(mJson.toJSONString(), ThreeDict.class);
                // Three slots are allocated before the lookups, so unmatched levels stay null in
                // the returned array.
                res=new String[3];
                if(mDict==null)
                {
                    return res;
                }
                List<CascadeDict> mCas=mDict.getItems();
                if(mCas==null)
                {
                    return res;
                }



                // Each level is searched only inside the match from the level above. Example: val
                // {"A","A1","A1x"} sets res[0] from the top entry valued "A", res[1] from its
                // child "A1", and res[2] from that child's child "A1x". A shorter val or an
                // unmatched value leaves the remaining slots null. Loops do not break, so a later
                // duplicate value overwrites an earlier name.
                for (int i = 0; i < mCas.size(); i++) {
                    if (val.length > 0 && val[0]!=null&&val[0].equals(mCas.get(i).getValue())) {
                        res[0] = mCas.get(i).getName();
                        List<Items> mItems=mCas.get(i).getItems();
                        if(mItems!=null)
                        {
                            for(int j=0;j<mItems.size();j++)
                            {
                                if(val.length>1&& val[1]!=null&&val[1].equals(mItems.get(j).getValue()))
                                {
                                    res[1]=mItems.get(j).getName();
                                    List<Item> mIs=mItems.get(j).getItems();
                                    if(mIs!=null)
                                    {
                                        for(int k=0;k<mIs.size();k++)
                                        {
                                            if(val.length>2&& val[2]!=null&&val[2].equals(mIs.get(k).getValue()))
                                            {
                                                res[2]=mIs.get(k).getName();
                                            }
                                        }
                                    }
                                }

                            }
                        }

                    }

                }

            }
        }
        else {
            // Two slots for the two-level dictionaries. As in the branch above, elements of val
            // are null-checked here.
            res=new String[2];
            // The dictionary lookup comes before the val check, so a missing dictionary and a null
            // val both return the two null slots.
            CascadeDict mDict=getCascadeDictDataFromDict(type);
            if(mDict==null)
            {
                return res;
            }
            if(val==null)
            {
                return res;
            }
            List<Items> mItems=mDict.getItems();
            if(mItems==null)
            {
                return res;
            }
            // This uses the same level-by-level matching as the three-level branch, but only two
            // deep: res[0] comes from the matched first-level entry and res[1] from its children.
            for(int i=0;i<mItems.size();i++)
            {
                if(val.length>0&&val[0]!=null&&val[0].equals(mItems.get(i).getValue()))
                {
                    res[0]=mItems.get(i).getName();
                    List<Item> mIs=mItems.get(i).getItems();
                    if(mIs!=null)
                    {
                        for(int j=0;j<mIs.size();j++)
                        {
                            if(val.length>1&&val[1]!=null&&val[1].equals(mIs.get(j).getValue()))
                            {
                                res[1]=mIs.get(j).getName();
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * 获取第一级字典
     */
	public List<Item> getListItemsFromCascadeDict(CascadeDict mDict)
	{
		// Returns null rather than an empty list when the dictionary or its items are missing.
		if(mDict==null)
		{
			return null;
		}
		List<Items> mItems=mDict.getItems();
		if(mItems==null)
		{
			return null;
		}
		// Each new Item carries only the value and name of a first-level entry, not its children.
		List<Item> mList=new ArrayList<Item>();
		for(int i=0;i<mItems.size();i++)
		{
			Item mItem=new Item();
			mItem.setValue(mItems.get(i).getValue());
			mItem.setName(mItems.get(i).getName());
			mList.add(mItem);
		}
		return mList;
	}
	/**
     * 获取第一级字典中选定项的下级字典
     */
	public List<Item> getListItemFromCascadeDict(CascadeDict mDict,String val)
	{
		if(mDict==null)
		{
			return null;
		}
		if(val==null)
		{
			return null;
		}
		// Returns the child list of the first first-level entry whose value equals val. It returns
		// null for a null dictionary, a null val, missing items or no match.
		List<Items> mItems=mDict.getItems();
		if(mItems==null)
		{
			return null;
		}
		for(int i=0;i<mItems.size();i++)
		{
			if(val.equals(mItems.get(i).getValue()))
			{

				return mItems.get(i).getItems();

			}
		}
		return null;
	}
	/**
     * 获取第一级字典
     */
	public List<Item> getFirstItemFromThreeDict(ThreeDict mDict)
	{
		if(mDict==null)
		{
			return null;
		}
		List<CascadeDict> mCascadeDicts=mDict.getItems();
		// An empty top-level list is treated like a missing one and returns null.
		if(mCascadeDicts==null || mCascadeDicts.size()==0)
		{
			return null;
		}
		List<Item> mItems=new ArrayList<Item>();
		Item mItem=null;
		// Copies only the value and name of each top-level CascadeDict into a fresh Item, in
		// stored order.
		for(int i=0;i<mCascadeDicts.size();i++)
		{
			CascadeDict mCascadeDict=mCascadeDicts.get(i);
			mItem =new Item();
			mItem.setValue(mCascadeDict.getValue());
			mItem.setName(mCascadeDict.getName());
			mItems.add(mItem);
		}
		return mItems;
	}
	/**
     * 获取第一级字典中选定项下的第二级字典
     */
	public List<Item> getSecondItemFromThreeDict(ThreeDict mDict,String mId)
	{
		if(mDict==null)
		{
			return null;
		}
		List<CascadeDict> mCascadeDicts=mDict.getItems();
		if(mCascadeDicts==null || mCascadeDicts.size()==0)
		{
			return null;
		}
		List<Item> mItems=new ArrayList<Item>();
		Item mItem=null;
		for(int i=0;i<mCascadeDicts.size();i++)
		{
			CascadeDict mCascadeDict=mCascadeDicts.get(i);
			// getValue() is called on the stored entry, so an entry with a null value throws.
			// Every entry whose value equals mId adds its children, so duplicates are
			// concatenated. No match returns an empty list rather than null.
			if(mCascadeDict.getValue().equals(mId))
			{
				List<Items> mItemses=mCascadeDict.getItems();
				if(mItemses!=null)
				{
					for (int j = 0; j < mItemses.size(); j++) {
						mItem =new Item();
						mItem.setValue(mItemses.get(j).getValue());
						mItem.setName(mItemses.get(j).getName());
						mItems.add(mItem);
					}
				}
			}

			
		}
		return mItems;
	}
	/**
     * 获取第二级字典中选定项下的第三级字典
     */
	public List<Item> getThreeItemFromThreeDict(ThreeDict mDict,String mId,String secondId)
	{
		if(mDict==null)
		{
			return null;
		}
		List<CascadeDict> mCascadeDicts=mDict.getItems();
		if(mCascadeDicts==null || mCascadeDicts.size()==0)
		{
			return null;
		}
		List<Item> mItems=new ArrayList<Item>();
		for(int i=0;i<mCascadeDicts.size();i++)
		{
			CascadeDict mCascadeDict=mCascadeDicts.get(i);
			// First matches mId at the top level, then secondId among that entry's children, and
			// appends those children's items as they are. Example: mId "A" and secondId "A1"
			// return the items under A then A1; no match yields an empty list.
			if(mCascadeDict.getValue().equals(mId))
			{
				List<Items> mItemses=mCascadeDict.getItems();
				if(mItemses!=null)
				{
					for (int j = 0; j < mItemses.size(); j++) {
						if(mItemses.get(j).getValue().equals(secondId))
						{
							List<Item> mItem2=mItemses.get(j).getItems();
							if(mItem2!=null)
							{
								mItems.addAll(mItem2);
								
							}
						}

					}
				}
			}


		}
		return mItems;
	}
}
