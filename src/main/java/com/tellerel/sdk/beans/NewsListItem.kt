package com.tellerel.sdk.beans

 /**
  * max_p and p default to 0, and list starts empty, so an unfilled page has no items.
  */
 class NewsListItem{
    var max_p = 0
    //总页数
    var p = 0//当前页数

    var list: ArrayList<News> = ArrayList() //当前页数新闻


}
