/*
 * Shows a fixed tutorial text with a back button in a scrolling view, and leaves for the TNTnew
 * game screen from either the button or the back key, closing itself.
 */
package com.brivira.android.farmTD2.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

//游戏教程,看完返回游戏
public class TeachActivity extends Activity implements View.OnClickListener {
	static final String TEACH_TEXT = "游戏教程\n\n"
			+ "1.点击“新游戏”,左右翻看地图,上下调整难度,点击中间的地图开始保卫农场.\n"
			+ "2.害虫沿着道路前进,按住下方的炮塔拖到道路旁的空地上,点击确定即可建造:机枪250,加农炮1500,导弹2000,激光6000农场币.\n"
			+ "3.点击已建的炮塔可以升级或卖掉.\n"
			+ "4.时光之轮让所有害虫减速,闪电风暴袭击农场内所有的害虫.\n"
			+ "5.每过一回合获得农场币利息和功勋,功勋可在升级菜单里强化炮塔.\n"
			+ "6.逃走的害虫达到上限时农场失守.";

	Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(TEACH_TEXT);
		text.setPadding(20, 20, 20, 20);
		backButton = new Button(this);
		backButton.setText("返回游戏");
		backButton.setOnClickListener(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(backButton);
		// ScrollView holds a single child, so the text and button are first stacked in the
		// vertical LinearLayout.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	@Override
	public void onClick(View view) {
		startActivity(new Intent(this, TNTnew.class));
		// Finishing here keeps the tutorial off the back stack once the game starts.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Overriding back means the default finish-only behaviour never runs here.
		onClick(backButton);
	}
}
