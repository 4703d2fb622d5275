package com.mivorio.dev677982.app694974;

import android.content.Context;
import android.widget.Toast;

public class Market244544
{
	public void runIntent(Context context)
	{
		String target = context.getApplicationContext().getResources().getString(R.string.Market244544_sublink);
		
		if (AppStoreLauncher.isAmazonStore())
        {
            String result = AppStoreLauncher.getAmazonPath(target);
            if (result.length() > 0)
                AppStoreLauncher.openStore(context, "amzn://apps/" + result, "http://www.amazon.com/gp/mas/dl/" + result);
            else
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        }
        else if (AppStoreLauncher.isAlternateStore())
        {
            String result = AppStoreLauncher.getAlternateStoreLink(context, target);
            if (result != null && !result.equals(""))
            {
                // The same link is passed as both arguments because this branch has no separate
                // web form.
                AppStoreLauncher.openStore(context, result, result);   
            }
        }
        else
        {
        	if (target.startsWith("details?") || target.startsWith("developer?")) {
        		 AppStoreLauncher.openStore(context, "market://" + target, "http://play.google.com/store/apps/" + target);
        	} else{
       	
        		if (target.startsWith("dev?")) {
        			AppStoreLauncher.openStore(context, "market://" + target, "https://play.google.com/store/apps/" + target);
        		} else
        		{
        		// Any other target goes straight under /store/, without the apps segment.
        		AppStoreLauncher.openStore(context, "market://" + target, "http://play.google.com/store/" + target );
        	}
        }
	}
}
}
