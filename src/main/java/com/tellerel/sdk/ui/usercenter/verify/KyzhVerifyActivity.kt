/*
 * Collects a name and a number from two text fields. On a button tap it passes both, trimmed, to
 * UserRequest.verify, and the callback it hands over closes the screen.
 */
package com.tellerel.sdk.ui.usercenter.verify

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

@SuppressLint("Registered")
class KyzhVerifyActivity: KyzhBaseActivity() {

    private lateinit var viewModel: KyzhVerifyViewModel

    private lateinit var etName: EditText
    private lateinit var etNum: EditText
    private lateinit var btSubmit: Button

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is found by name at runtime. If no layout matches, getIdentifier gives 0.
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_verify"))
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(KyzhVerifyViewModel::class.java)

        etName = findViewById(CPResourceUtil.getId("etName"))
        etNum = findViewById(CPResourceUtil.getId("etNum"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        btSubmit.setOnClickListener {
            // Only surrounding whitespace is removed, and empty fields are passed on as empty
            // strings with no check here.
            val name = etName.text.toString().trim()
            val num = etNum.text.toString().trim()

            // Inside this click lambda, this still refers to the activity, which both verify and
            // finish use.
            UserRequest.verify(this, name, num) {
                finish()
            }

        }
    }


}
