/*
 * Entry screen that either forwards to ChooseLanguageActivity or shows a single email login
 * option. The preference check decides which path runs, and the forward tags its intent with
 * from=LoginActivity so the language screen can tell who opened it.
 */
package com.bridanex.hml.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridanex.hml.R;
import com.bridanex.hml.database.PrefManagerWelcome;

/**
 * Login choice. On first launch it hands over to the language choice, which comes back here;
 * afterwards it offers logging in by email.
 */
public class LoginActivity extends AppCompatActivity {

    PrefManagerWelcome prefManagerWelcome;
    TextView tvLoginEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManagerWelcome = new PrefManagerWelcome(this);
        // When the flag is true the layout is never built: finish and return end this screen
        // before setContentView runs.
        if (prefManagerWelcome.isLanguageSelected()) {
            startActivity(new Intent(LoginActivity.this, ChooseLanguageActivity.class).putExtra("from", "LoginActivity"));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        tvLoginEmail = findViewById(R.id.tv_login_email);
        tvLoginEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, LoginEmailActivity.class));
            }
        });
    }
}
