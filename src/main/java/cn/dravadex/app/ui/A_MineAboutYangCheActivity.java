/*
 * Shows a static about screen for the app's car-maintenance service. On creation it inflates the
 * layout, looks up a back image and a text view, and fills the text view with a hard-coded
 * description. It then attaches a back listener built by UiUtils. The two view fields are the only
 * state, and both are set in onCreate.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.UiUtils;

public class A_MineAboutYangCheActivity extends BaseActivity  {
	/**
	 * Both view fields stay null until onCreate assigns them from the inflated layout.
	 */
	private ImageView backButton;
	private TextView aboutText;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before the findViewById calls, or the lookups find no views and
		// the later setText call fails.
		setContentView(R.layout.a_activity_mine_aboutyangche);		
		backButton =(ImageView) findViewById(R.id.ivBack);
		aboutText = (TextView) findViewById(R.id.tvAboutYangChe);		
		// Each paragraph starts with "\n" plus four spaces, which gives a first-line indent
		// because TextView keeps leading spaces.
		String aboutStr="    示例汽配网隶属于示例科技有限公司，是国内首家为广大车主朋友提供在线和线下相结合的自助保养服务平台。" +
				"车主根据自己的车况在线轻松选定需要保养项目和和对应的正品配件，再到线下服务站更换，是车主汽车保养的新选择新模式。" +
				"\n    \"4S店一样的原厂保养品质，花费差不多只要一半（各类保养项目综合平均计算）\"" +
				"，这是我们对广大车主的承诺和长期的宗旨。" +
				"我们在线销售的所有保养配件100%原厂品质正品 （基本都是原厂件生产商直接授权直供），" +
				"线下合作服务站（目前暂限上海、苏州、南京、南通、常州、无锡地区）" +
				"均由示例汽配网专业维修服务管理团队评估和精心选择而出的，并在运营中根据车主的满意度反馈进行优化。" +
				"若出现质量事故，不管是配件或合作服务站更换技术上的问题，都由示例汽配统一协调解决。\n    " +
				"汽车保养要达到原厂级的保养品质，关键是配件的正宗正品，常规保养项目的配件更换技术难度不大" +
				"（保养项目是指维修项目之外的项目，即再好的车也需要定期更换配件的项目），" +
				"在美国约有一半的人买配件后自己动手更换，难度不高可见一斑。" +
				"示例汽配网是国内首家原厂正品配件的在线销售平台，上线时引起国内业界的高度关注，" +
				"并被包括央视在内的各大主流媒体广泛报道。这是我们自助保养平台的一个最大的特点和优势，可靠地保障了车主的保养品质。\n" +
				"    另外，我们在调研和运营中发现，相当多的车主对于车辆并不熟悉，什么时候该保养些什么？都不清楚，" +
				"又对4S店不透明的保养推荐生疑，对车的关爱不够。\"不能作到七分养三分修\"，" +
				"保养养护不充分不及时，未来可能会支付额外的大量维修费用。" +
				"为了让车主更加透明地了解汽车常规的保养项目和费用，我们根据自己在汽车领域的长期积累的专业经验和数据库，" +
				"设计开发了国内首个专业权威的车主保养查询工具，可覆盖国产的约1200个车型，约86%的在使用车辆（目前还不能对进口车型提供服务）。" +
				"车主只需要在选定自己的车型，输入里程和上路时间，即可傻瓜式地操作，" +
				"选定保养项目和对应的原厂等级的配件，放心购买后，到服务站更换。\n" +
				"    总结起来，示例汽配网为广大车主消费者提供一系列特色服务：" +
				"1）保养查询。只需输入爱车车型、上路年份和行驶里程数，一查便知道近期需要做什么保养；" +
				"2）保养提醒。用短信或邮件提醒您近期保养项目，不怕忘记；" +
				"3）智能匹配。提供与您爱车车型、数量、位置、级别等精准匹配的保养项目及汽车配件，精准数据库，不怕出错；" +
				"4）线下服务站及电瓶上门安装。目前上海、苏州、南京、南通、常州、无锡地区可享受购买配件后到线下合作服务站进行更换，" +
				"而电瓶上门安装服务只限上海地区，专业技术更放心；" +
				"5）达人分享。为广大车主提供专业的汽车保养经验分享平台，互相学习和分享保养心得与技巧。" +
				"温馨提示，确定自己爱车的准确的车型是我们服务的起点，您爱车的铭牌上有准确的品牌，发动机型号及排量，生产年月等信息，" +
				"请注意保留这些信息，部分配件的准确匹配时，需要包括生产月份这样的信息。" +
				"\n    示例汽配网原厂直供的业务模式、引领潮流的自助保养理念、专业的汽车保养一站式服务已经得到越来越多车主朋友的认可。" +
				"我们将继续发力打造一个\"最省心、最贴心、最值得信赖\"的汽车养护服务平台，帮助广大车主更好地了解爱车、保养爱车。 ";
		aboutText.setText(aboutStr);
		// The click behaviour comes entirely from UiUtils.createBackListener, which is given this
		// activity.
		backButton.setOnClickListener(UiUtils.createBackListener(this));
		
	}
	

}
