package com.evdanix.duiba.luntan.forumhome;

import androidx.appcompat.app.AppCompatActivity;

/** The forum's home. */
public class ForumHomeActivity extends AppCompatActivity {
}
