/*
 * Shows favorites in three tabs: saved articles, saved pictures, and a list keyed "activity_list".
 * m_Oldclick holds the selected tab image. Clicking a different tab resets the old tab's picture
 * to its _n form. The fragment is then swapped either directly through changePart or through
 * startSlip when hasAnimation is set. beginCreate turns animation off, so changePart is used. Each
 * tab's fragment is created on first use and kept in its field, and the inherited frag is the one
 * currently shown.
 */
package com.fentatra.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.fentatra.R;
import com.fentatra.fragment.ActionListFragment;
import com.fentatra.fragment.TestListFragment;
import com.fentatra.fragment.TestPicListFragment;
import com.palmtrends.fragment.ListFragment;
import com.palmtrends.setting.AbsFavoritesActivity;

public class FavoritesActivity extends  AbsFavoritesActivity{

	ListFragment m_list_frag_1;
	ListFragment m_list_frag_2;
	ListFragment m_list_frag_3;
	
	ImageView m_Oldclick;
  	
	public void beginCreate()
	{
		super.beginCreate();
		setHasAnimation(false);
		// Selects the first tab at start. With m_Oldclick still null, no old tab is reset.
		btn_click(findViewById(R.id.main_part1));
	}
	
	public void btn_click(View current_view) 
	{
		if(m_Oldclick!=null)
		{
			// Clicking the tab that is already selected does nothing.
			if(m_Oldclick.getId()==current_view.getId())
				return;
			else
			{
				if(m_Oldclick.getId()==R.id.main_part1)
					m_Oldclick.setBackgroundResource(R.drawable.part3_second_1_n);
				else if(m_Oldclick.getId()==R.id.main_part2)
					m_Oldclick.setBackgroundResource(R.drawable.part3_second_2_n);
				else if(m_Oldclick.getId()==R.id.main_part3)
					m_Oldclick.setBackgroundResource(R.drawable.part3_second_3_n);
			}
		}
		// Set before changePart, which uses it to draw the highlighted _h picture of the new tab.
		m_Oldclick = (ImageView) current_view;
		if(!hasAnimation)
			changePart(current_view, getSupportFragmentManager());
		else
		{
			if(current_view.getId()==R.id.main_part1)
			{
				// m_MoveView entries 0 to 2 match the three tabs in order.
				startSlip(current_view, m_MoveView[0]);
			}
			else if(current_view.getId()==R.id.main_part2)
			{
				startSlip(current_view, m_MoveView[1]);
			}
			else if(current_view.getId()==R.id.main_part3)
			{
				startSlip(current_view, m_MoveView[2]);
			}
		}
	}
	public void changePart(View current_view, FragmentManager fragmentManager)
	{
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Each branch removes the shown fragment and adds the chosen one in a single committed
		// transaction. When frag is null, there is only an add. Reselecting a tab reuses its
		// stored instance.
		if(current_view.getId()==R.id.main_part1)
		{
			m_Oldclick.setBackgroundResource(R.drawable.part3_second_1_h);
			if(m_list_frag_1==null)
				m_list_frag_1 = TestListFragment.newInstance("AbsFavoritesActivitylistitemfa");			
			if(frag!=null)
				fragmentTransaction.remove(frag);
			frag = m_list_frag_1;
			fragmentTransaction.add(R.id.content, frag);
			fragmentTransaction.commit();	
		}
		else if(current_view.getId()==R.id.main_part2)
		{
			m_Oldclick.setBackgroundResource(R.drawable.part3_second_2_h);
			fragmentTransaction = fragmentManager.beginTransaction();	
			if(frag!=null)
				fragmentTransaction.remove(frag);
			if(m_list_frag_2==null)
				m_list_frag_2 = TestPicListFragment.newInstance("AbsFavoritesActivitylistitempicfa");
			frag = m_list_frag_2;
			fragmentTransaction.add(R.id.content, frag);
			fragmentTransaction.commit();	
		}
		else if(current_view.getId()==R.id.main_part3)
		{
			m_Oldclick.setBackgroundResource(R.drawable.part3_second_3_h);
			fragmentTransaction = fragmentManager.beginTransaction();	
			if(frag!=null)
				fragmentTransaction.remove(frag); 
			if(m_list_frag_3==null)
				m_list_frag_3 =  ActionListFragment.newInstance("activity_list");
			frag = m_list_frag_3;
			fragmentTransaction.add(R.id.content, frag);
			fragmentTransaction.commit();	
		}
	}
}
