/*
 * Holds a list and, for a 1-based page number, returns every item from the start through the end
 * of that page, so each later page adds to the result rather than slicing it.
 */
package cn.dravadex.app.service;

import cn.dravadex.app.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页助手类
 */
public class PagerService<T>
{
    private List<T> list;
    private int pageCount;
    private int pageSize;
    private int totalCount;

    public PagerService(List<T> data, int pageSize)
    {
        if (!StringUtils.isEmptyList(data))
        {
            this.list = data;
            this.pageSize = pageSize;
            this.totalCount = data.size();
            // Ceiling division: 25 items at size 10 gives 3 pages. Null or empty data leaves every
            // field at its default, so pageCount stays 0 and getPageData returns an empty list.
            this.pageCount = (this.totalCount % pageSize == 0) ? (this.totalCount / pageSize) : ((this.totalCount / pageSize) + 1);
        }
    }

    public int getPageCount()
    {
        return this.pageCount;
    }

    public List<T> getPageData(int currentPage)
    {
        List<T> pageList = new ArrayList<T>();
        if(!StringUtils.isEmptyList(this.list)){
            if (currentPage - 1 < this.pageCount)
            {
                // Page 3 of 25 items at size 10: max is 20 + 10 = 30, clamped to 25, so items 0 to
                // 24 are returned.
                int max = (currentPage - 1) * (this.pageSize) + this.pageSize;
                if (max >= this.totalCount)
                {
                    max = this.totalCount;
                }
                pageList.addAll(this.list.subList(0, max));
            }
        }

        return pageList;
    }

    public List<T> getData()
    {
        return this.list;
    }
}
