/*
 * Mutable user profile holder; every field starts as an empty string, never null.
 */
package com.tellerel.sdk.beans

class User {
    var head =""
    var user_name =""
    var mobile =""
    var mobile_verify =""
    var pet_name=""
    var email =""
    var email_verify =""
    var idcard_verify =""
    var uid =""
}
