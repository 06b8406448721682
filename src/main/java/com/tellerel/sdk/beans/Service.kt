package com.tellerel.sdk.beans

/**
 * Every field is a non-null String that starts empty.
 */
class Service{
    var qq=""//客服qq
    var weixin=""////客服微信号二维码
    var weixinhao=""////客服微信号
      var email=""////客服邮箱
      var phone=""////客服电话
      var url=""////客服网址
      var add=""////客服地址
      var company=""////工商注册名字
      var banquan1=""//版权信息1
    var banquan2=""//版权信息2
    var logo_s=""
    var time=""
}
