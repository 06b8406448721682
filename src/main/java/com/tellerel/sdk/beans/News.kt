package com.tellerel.sdk.beans

/**
 * Every field defaults to an empty string until assigned.
 */
class News{
    var id:String=""//id,
    var time:String=""//添加时间
    var title:String=""//标题
    var content:String=""//内容
}
